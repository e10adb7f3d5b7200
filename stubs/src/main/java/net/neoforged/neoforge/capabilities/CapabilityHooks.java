// Stand-in for NeoForge's CapabilityHooks (not the real class): only what this mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/** NeoForge's own providers, registered before the mods' (RegisterCapabilitiesEvent's constructor calls this). */
public final class CapabilityHooks {
    private CapabilityHooks() {}

    /** Every vanilla block entity that is a Container (chest, hopper, ...) exposes it as an item handler on every side. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        for (var entry : BuiltInRegistries.BLOCK_ENTITY_TYPE.entrySet()) {
            if (!entry.getKey().location().getNamespace().equals("minecraft")) continue;
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, entry.getValue(),
                    (blockEntity, side) -> blockEntity instanceof Container container ? new InvWrapper(container) : null);
        }
    }
}
