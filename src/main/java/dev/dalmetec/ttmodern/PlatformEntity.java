package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Platform block entity. It only holds the camouflage state drawn by PlatformRenderer; null means
 * the platform shows its own model.
 */
public final class PlatformEntity extends BlockEntity implements MovableTile {
    private BlockState camouflage;

    public PlatformEntity(BlockPos pos, BlockState state) { super(ThaumicTinkererModern.PLATFORM_ENTITY.get(), pos, state); }

    public BlockState camouflage() { return camouflage; }

    /**
     * Sets or clears (null) the camouflage. Without a level only the field changes; in a level the
     * change is saved and sent to clients.
     */
    public void camouflage(BlockState state) {
        camouflage = state;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (camouflage != null) tag.put("Camouflage", NbtUtils.writeBlockState(camouflage));
    }

    /** A missing "Camouflage" key clears the camouflage. */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        camouflage = tag.contains("Camouflage")
                ? NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound("Camouflage")) : null;
    }

    /**
     * Clients get the full saved data with the type id, so the tag is never empty (an empty one is
     * skipped) and a cleared camouflage reaches the renderer too.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithId(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
