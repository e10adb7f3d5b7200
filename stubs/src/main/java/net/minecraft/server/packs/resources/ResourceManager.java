// Stand-in for Minecraft's ResourceManager (not the real interface): files of the selected packs by id.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Set<String> getNamespaces();

    /** Every pack's copy of the file, lowest-priority pack first. */
    List<Resource> getResourceStack(ResourceLocation id);

    /** Files under the folder whose id passes the filter, each with every pack's copy (lowest first). */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter);

    default Optional<Resource> getResource(ResourceLocation id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.getLast());
    }

    default Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> top = new java.util.TreeMap<>();
        listResourceStacks(folder, filter).forEach((id, stack) -> top.put(id, stack.getLast()));
        return top;
    }
}
