// Stand-in for NeoForge's CapabilityHooks (not the real class): only what this mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/** NeoForge's own providers, registered before the mods' (RegisterCapabilitiesEvent's constructor calls this). */
public final class CapabilityHooks {
    private CapabilityHooks() {}

    /** A vanilla block entity that is a Container (chest, hopper, ...) is an item handler on every side. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        Capabilities.ItemHandler.BLOCK.providers.add((level, pos, state, blockEntity, side) -> {
            if (!(blockEntity instanceof Container container)) return null;
            ResourceLocation type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType());
            return type != null && type.getNamespace().equals("minecraft") ? new InvWrapper(container) : null;
        });
    }
}
