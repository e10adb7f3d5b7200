// Stand-in for Minecraft's LevelChunk (not the real class): a chunk in a level, running the block callbacks on change.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    final Level level;
    /** False until the chunk is complete (its and its neighbours' decoration done) and so counts as loaded. */
    boolean decorated;
    private boolean featuresPlaced;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public boolean isDecorated() { return decorated; }

    public void markDecorated() { decorated = true; }

    public boolean featuresPlaced() { return featuresPlaced; }

    public void markFeaturesPlaced() { featuresPlaced = true; }

    /** Stores a state with no block callbacks, as world generation does. */
    public void setRawState(BlockPos pos, BlockState state) { setRaw(pos.getX(), pos.getY(), pos.getZ(), state); }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    /** Changes a block: runs onRemove of the old and onPlace of the new state, then creates or rebinds the block entity. */
    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moving) {
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        pos = pos.immutable();
        Block block = state.getBlock();
        setRaw(pos.getX(), pos.getY(), pos.getZ(), state);
        boolean hadEntity = old.hasBlockEntity();
        if (!level.isClientSide && !level.captureBlockSnapshots) old.onRemove(level, pos, state, moving);
        else if ((!old.is(block) || !state.hasBlockEntity()) && hadEntity) removeBlockEntity(pos);
        if (!getBlockState(pos).is(block)) return null;
        if (!level.isClientSide && !level.captureBlockSnapshots) state.onPlace(level, pos, old, moving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !be.getType().isValid(state)) {
                removeBlockEntity(pos);
                be = null;
            }
            if (be == null) {
                be = ((EntityBlock) block).newBlockEntity(pos, state);
                if (be != null) addAndRegisterBlockEntity(be);
            } else {
                be.setBlockState(state);
                level.bindTicker(be);
            }
        }
        return old;
    }

    /**
     * Client side of a chunk packet: the sent chunk's blocks replace these, and each of its block
     * entities' update tag goes to the block entity made here for that block.
     */
    public void replaceWithPacketData(LevelChunk sent) {
        for (BlockPos pos : java.util.List.copyOf(blockEntities.keySet())) removeBlockEntity(pos);
        copyBlocks(sent);
        var registries = level.registryAccess();
        for (BlockEntity be : java.util.List.copyOf(sent.getBlockEntities().values())) {
            BlockEntity here = getBlockEntity(be.getBlockPos(), EntityCreationType.IMMEDIATE);
            if (here != null) here.handleUpdateTag(be.getUpdateTag(registries), registries);
        }
    }

    public enum EntityCreationType { IMMEDIATE, QUEUED, CHECK }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return getBlockEntity(pos, EntityCreationType.CHECK); }

    /** The block entity at pos; IMMEDIATE creates a missing one when the block has an entity, as level reads do. */
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType type) {
        BlockEntity be = blockEntities.get(pos);
        if (be == null && type == EntityCreationType.IMMEDIATE) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                be = entityBlock.newBlockEntity(pos.immutable(), state);
                if (be != null) addAndRegisterBlockEntity(be);
            }
        } else if (be != null && be.isRemoved()) {
            blockEntities.remove(pos);
            return null;
        }
        return be;
    }

    public void addAndRegisterBlockEntity(BlockEntity be) {
        setBlockEntity(be);
        level.bindTicker(be);
        level.addFreshBlockEntity(be);
    }

    @Override
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos.immutable(), be);
        if (old != null && old != be) {
            old.setRemoved();
            level.unbindTicker(old);
        }
    }

    @Override
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
            level.unbindTicker(be);
        }
    }
}
