// Stand-in for Minecraft's ItemProperties (not the real class): only what this mod calls.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Item model properties by item and name, read by model overrides. */
public class ItemProperties {
    private static final Map<ResourceLocation, ItemPropertyFunction> GENERIC = new HashMap<>();
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    /** The item's own property of this name, else a generic one, else null. */
    public static ItemPropertyFunction getProperty(ItemStack stack, ResourceLocation name) {
        ItemPropertyFunction own = PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(name);
        return own != null ? own : GENERIC.get(name);
    }
}
