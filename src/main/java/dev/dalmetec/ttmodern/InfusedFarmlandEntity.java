/*
 * A block entity that wraps one InfusedSoilData, writes it into the block entity's NBT and reads
 * it back. fertilize is the only mutator here. It marks the entity dirty and triggers a block
 * update, so the client receives the same fields that saveAdditional writes.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** Persistent aspect store of infused farmland, synced to the client. */
public final class InfusedFarmlandEntity extends BlockEntity {
    private final InfusedSoilData soil = new InfusedSoilData();

    public InfusedFarmlandEntity(BlockPos pos, BlockState state) {
        super(ThaumicTinkererModern.INFUSED_FARMLAND_ENTITY.get(), pos, state);
    }

    public AspectList aspects() {
        return soil.aspects();
    }

    public void fertilize(Aspect aspect) {
        // Nothing happens without a level (for example, an entity that has not been placed yet),
        // on the client side, or for a null aspect. Only the server changes the store, and it
        // draws on the level's random source.
        if (level == null || level.isClientSide || aspect == null) return;
        soil.fertilize(aspect, level.random);
        // setChanged marks the data for saving. sendBlockUpdated, called with the same state as
        // old and new, pushes the change to clients.
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        soil.write(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        soil.read(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag holds everything saveAdditional writes, without the id and position
        // metadata.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so packets and chunk-load sync carry
        // the same data.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
