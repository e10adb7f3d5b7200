package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.AuraNodeEntity;
import dev.dalmetec.tc4modern.PortableHoleConfig;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block storage for the dislocation focus.
 *
 * <p>The payload holds the removed block state and its block-entity data under "dislocation", with an
 * "available" flag. A stored block can be placed at most once; placing clears the payload.
 */
final class DislocationStorage {

    /**
     * A missing flag reads as false, so a fresh empty tag counts as holding nothing.
     */
    static boolean available(final CompoundTag payload) {
        return payload.getBoolean("available");
    }

    /**
     * Never moved: unloaded or out-of-range positions, air, piston heads, moving pistons,
     * unbreakable blocks (negative destroy speed, such as bedrock), blacklisted states and aura
     * nodes.
     */
    static boolean movable(final ServerLevel level, final BlockPos pos) {
        if (level.isOutsideBuildHeight(pos) || !level.hasChunkAt(pos)) return false;
        final BlockState state = level.getBlockState(pos);
        return !state.isAir()
                && !state.is(Blocks.MOVING_PISTON)
                && !state.is(Blocks.PISTON_HEAD)
                && state.getDestroySpeed(level, pos) >= 0.0F
                && !PortableHoleConfig.blocked(state)
                && !(level.getBlockEntity(pos) instanceof AuraNodeEntity);
    }

    /**
     * Removes a movable block into an empty payload without dropping its contents. Restores the block
     * entity if the block cannot be cleared.
     */
    static boolean pickup(final ServerLevel level, final BlockPos pos, final CompoundTag payload) {
        // Only an empty payload may pick up, so a stored block is never overwritten.
        if (available(payload) || !movable(level, pos)) return false;

        final BlockState state = level.getBlockState(pos);
        // The block entity is saved before anything changes, so its contents go into the payload
        // instead of the world.
        final BlockEntity removed = level.getBlockEntity(pos);
        final CompoundTag tileCmp = removed == null
                ? null
                : removed.saveWithFullMetadata(level.registryAccess());
        final CompoundTag saved = new CompoundTag();
        saved.put("state", NbtUtils.writeBlockState(state));
        if (tileCmp != null) saved.put("tileCmp", tileCmp);

        // Detaching the block entity first means the removal finds no container to drop. The client
        // update plus known shape flags skip neighbour updates until the payload is written.
        level.removeBlockEntity(pos);
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE)) {
            // On failure the saved block entity is put back, leaving the world unchanged.
            if (removed != null) level.setBlockEntity(removed);
            return false;
        }

        // Written only after the block is gone, so a failed clear never leaves a copy.
        payload.put("dislocation", saved);
        payload.putBoolean("available", true);
        // Sends the neighbour shapes and updates that flag 18 skipped.
        level.invalidateCapabilities(pos);
        final BlockState air = Blocks.AIR.defaultBlockState();
        air.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
        level.updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    /** Places at a replaceable target, accepting unconditionally. */
    static boolean place(final ServerLevel level, final BlockPos pos, final CompoundTag payload) {
        return place(level, pos, payload, () -> true);
    }

    /**
     * Places at a replaceable target; if {@code accept} returns false after the block is set, the
     * previous state is restored and the payload is kept.
     */
    static boolean place(final ServerLevel level, final BlockPos pos, final CompoundTag payload,
                                final BooleanSupplier accept) {
        return place(level, pos, payload, accept, UnaryOperator.identity(), state -> {});
    }

    /**
     * Applies {@code orientation} to the stored state before placing, reports the placed state to
     * {@code placed}, then asks {@code accept} whether to keep it.
     */
    static boolean place(final ServerLevel level, final BlockPos pos, final CompoundTag payload,
                                final BooleanSupplier accept,
                                final UnaryOperator<BlockState> orientation,
                                final Consumer<BlockState> placed) {
        // An obstructed target, or one still holding a block entity, is refused with the payload
        // intact.
        if (!available(payload) || level.isOutsideBuildHeight(pos) || !level.hasChunkAt(pos)
                || !level.getBlockState(pos).canBeReplaced() || level.getBlockEntity(pos) != null) {
            return false;
        }

        final CompoundTag saved = payload.getCompound("dislocation");
        if (!saved.contains("state", Tag.TAG_COMPOUND)) return false;
        final HolderLookup.RegistryLookup<Block> blocks =
                level.registryAccess().lookupOrThrow(Registries.BLOCK);
        BlockState state = NbtUtils.readBlockState(blocks, saved.getCompound("state"));
        // A state that reads back as air is refused, so nothing is consumed by an empty placement.
        if (state.isAir()) return false;
        state = orientation.apply(state);

        BlockEntity restored = null;
        if (saved.contains("tileCmp", Tag.TAG_COMPOUND)) {
            // Copied so the stored tag is untouched if placement is rejected. x, y and z are
            // rewritten so the block entity loads at the target.
            final CompoundTag tileCmp = saved.getCompound("tileCmp").copy();
            tileCmp.putInt("x", pos.getX());
            tileCmp.putInt("y", pos.getY());
            tileCmp.putInt("z", pos.getZ());
            restored = BlockEntity.loadStatic(pos, state, tileCmp, level.registryAccess());
            // Checked against the oriented state, so a reorientation cannot leave a block entity
            // on the wrong block.
            if (restored == null || !restored.getType().isValid(state)) return false;
        }

        // Kept for rollback when accept refuses.
        final BlockState previous = level.getBlockState(pos);
        if (!level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE)) return false;
        // placed sees the state before the restored block entity is installed and before accept
        // runs.
        placed.accept(state);
        if (restored != null) {
            // Whatever block entity setBlock created is replaced by the restored one.
            level.removeBlockEntity(pos);
            level.setBlockEntity(restored);
            restored.setChanged();
        }
        // Rollback leaves the payload untouched, so the block can be placed again.
        if (!accept.getAsBoolean()) {
            level.removeBlockEntity(pos);
            level.setBlock(pos, previous, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            level.invalidateCapabilities(pos);
            return false;
        }

        // Placement is the last consuming step; a rejected placement never reaches this line.
        payload.remove("dislocation");
        payload.putBoolean("available", false);
        level.invalidateCapabilities(pos);
        // Sends the client and neighbour updates that flag 18 skipped.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
        level.updateNeighborsAt(pos, state.getBlock());
        return true;
    }
}
