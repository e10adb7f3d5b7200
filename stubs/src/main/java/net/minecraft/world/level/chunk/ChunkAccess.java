// Stand-in for Minecraft's ChunkAccess (not the real class): a 16-wide column of block states kept in 16-high sections.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor heightAccessor;
    /** Per section: null while every block is {@link #uniform}'s entry, else 4096 states (x + z*16 + y*256). */
    private final BlockState[][] sections;
    private final BlockState[] uniform;
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /** Packed positions of blocks that give off light, with their light level. */
    final Map<Long, Integer> lightSources = new HashMap<>();

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = pos;
        this.heightAccessor = heightAccessor;
        this.sections = new BlockState[heightAccessor.getSectionsCount()][];
        this.uniform = new BlockState[sections.length];
        java.util.Arrays.fill(uniform, Blocks.AIR.defaultBlockState());
    }

    public ChunkPos getPos() { return chunkPos; }

    /** The brightest light reaching pos from this chunk's light sources: their level less the block distance. */
    public int lightAt(BlockPos pos) {
        int best = 0;
        for (var e : lightSources.entrySet()) {
            BlockPos p = BlockPos.of(e.getKey());
            int d = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
            best = Math.max(best, e.getValue() - d);
        }
        return best;
    }

    /** Runs randomTick on speed random blocks of each section whose blocks may tick (random ticks). */
    public void randomTick(net.minecraft.server.level.ServerLevel level, int speed) {
        for (int s = 0; s < sections.length; s++) {
            if (sections[s] == null && !uniform[s].isRandomlyTicking()) continue;
            int baseY = (getMinSection() + s) << 4;
            for (int i = 0; i < speed; i++) {
                int x = chunkPos.getMinBlockX() + level.random.nextInt(16);
                int y = baseY + level.random.nextInt(16);
                int z = chunkPos.getMinBlockZ() + level.random.nextInt(16);
                BlockState state = getRaw(x, y, z);
                if (state.isRandomlyTicking()) state.randomTick(level, new BlockPos(x, y, z), level.random);
            }
        }
    }

    @Override public int getHeight() { return heightAccessor.getHeight(); }

    @Override public int getMinBuildHeight() { return heightAccessor.getMinBuildHeight(); }

    @Override public BlockState getBlockState(BlockPos pos) { return getRaw(pos.getX(), pos.getY(), pos.getZ()); }

    BlockState getRaw(int x, int y, int z) {
        int s = getSectionIndex(y);
        if (s < 0 || s >= sections.length) return Blocks.AIR.defaultBlockState();
        BlockState[] section = sections[s];
        return section == null ? uniform[s] : section[index(x, y, z)];
    }

    /** Stores a state without any block callbacks; returns the previous state. */
    protected BlockState setRaw(int x, int y, int z, BlockState state) {
        int s = getSectionIndex(y);
        if (s < 0 || s >= sections.length) return state;
        BlockState[] section = sections[s];
        BlockState old;
        if (section == null) {
            old = uniform[s];
            if (old == state) return old;
            section = new BlockState[4096];
            java.util.Arrays.fill(section, old);
            sections[s] = section;
        } else {
            old = section[index(x, y, z)];
        }
        section[index(x, y, z)] = state;
        long key = BlockPos.asLong(x, y, z);
        int light = state.getLightEmission();
        if (light > 0) lightSources.put(key, light);
        else if (old.getLightEmission() > 0) lightSources.remove(key);
        return old;
    }

    /** Sets every column to the given states by height (index 0 is the bottom of the level); used by generators. */
    public void fillColumns(BlockState[] byHeight) {
        for (int s = 0; s < sections.length; s++) {
            int base = s << 4;
            BlockState first = base < byHeight.length ? byHeight[base] : Blocks.AIR.defaultBlockState();
            boolean same = first.getLightEmission() == 0;
            for (int dy = 1; dy < 16 && same; dy++)
                same = (base + dy < byHeight.length ? byHeight[base + dy] : Blocks.AIR.defaultBlockState()) == first;
            sections[s] = null;
            uniform[s] = Blocks.AIR.defaultBlockState();
            if (same) {
                uniform[s] = first;
                continue;
            }
            for (int dy = 0; dy < 16 && base + dy < byHeight.length; dy++)
                for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
                    setRaw(chunkPos.getMinBlockX() + x, getMinBuildHeight() + base + dy, chunkPos.getMinBlockZ() + z, byHeight[base + dy]);
        }
    }

    /** Takes over another chunk's blocks (as a chunk packet carries them), without block callbacks. */
    protected void copyBlocks(ChunkAccess from) {
        for (int s = 0; s < sections.length; s++) {
            uniform[s] = from.uniform[s];
            sections[s] = from.sections[s] == null ? null : from.sections[s].clone();
        }
        lightSources.clear();
        lightSources.putAll(from.lightSources);
    }

    private static int index(int x, int y, int z) { return (x & 15) | (z & 15) << 4 | (y & 15) << 8; }

    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moving) {
        BlockState old = setRaw(pos.getX(), pos.getY(), pos.getZ(), state);
        return old == state ? null : old;
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity blockEntity) { blockEntities.put(blockEntity.getBlockPos(), blockEntity); }

    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }
}
