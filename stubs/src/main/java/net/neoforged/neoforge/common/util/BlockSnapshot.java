// Stand-in for NeoForge's BlockSnapshot (not the real class): a block's state and block-entity data at one moment.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final LevelAccessor level;
    private final BlockPos pos;
    private final int flags;
    /**
     * Captured, but unlike NeoForge's BlockSnapshot, which returns it from getState and can
     * restore it, nothing here reads it back.
     */
    private final BlockState state;
    private final CompoundTag nbt;

    private BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state, CompoundTag nbt, int flags) {
        this.dim = dim;
        this.level = level;
        this.pos = pos.immutable();
        this.state = state;
        this.nbt = nbt;
        this.flags = flags;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) { return create(dim, level, pos, 3); }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, int flags) {
        BlockEntity be = level.getBlockEntity(pos);
        CompoundTag nbt = be == null ? null : be.saveWithFullMetadata(level.registryAccess());
        return new BlockSnapshot(dim, level, pos, level.getBlockState(pos), nbt, flags);
    }

    public BlockState getCurrentState() { return level.getBlockState(pos); }

    public LevelAccessor getLevel() { return level; }

    public BlockPos getPos() { return pos; }
}
