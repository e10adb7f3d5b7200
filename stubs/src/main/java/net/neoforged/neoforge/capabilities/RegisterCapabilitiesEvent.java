// Stand-in for NeoForge's RegisterCapabilitiesEvent (not the real class): only what this mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted once on the mod bus at startup; each call adds a provider to the capability. NeoForge's
 * own providers for vanilla block entities are added first, when the event is made.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() { CapabilityHooks.registerVanillaProviders(this); }

    /** Provider for blocks whose block entity is of the type; it gets the block entity and the context. */
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type,
                                                                    ICapabilityProvider<? super BE, C, T> provider) {
        capability.providers.add((level, pos, state, blockEntity, context) ->
                blockEntity != null && blockEntity.getType() == type ? provider.getCapability((BE) blockEntity, context) : null);
    }

}
