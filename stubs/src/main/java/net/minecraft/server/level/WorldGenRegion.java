// Stand-in for Minecraft's WorldGenRegion (not the real class): a chunk being decorated plus its eight neighbours, written without block callbacks.
package net.minecraft.server.level;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelTickAccess;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> chunks;
    private final RandomSource random;

    public WorldGenRegion(ServerLevel level, Map<Long, LevelChunk> chunks) {
        this.level = level;
        this.chunks = chunks;
        this.random = level.getRandom();
    }

    private LevelChunk chunk(BlockPos pos) { return chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4)); }

    @Override public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunk(pos);
        // Outside the region's chunks this stub gives air, where the game throws for a chunk the
        // region doesn't hold.
        return chunk == null ? net.minecraft.world.level.block.Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /** Writes into the region's chunks only; positions outside it are ignored, as the game refuses them. */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        LevelChunk chunk = chunk(pos);
        if (chunk == null || isOutsideBuildHeight(pos)) return false;
        // Unlike the game, which also creates or removes block entities and marks blocks that need
        // post-processing, this stub only stores the raw state and ignores flags and
        // recursionLeft.
        chunk.setRawState(pos, state);
        return true;
    }

    @Override public boolean removeBlock(BlockPos pos, boolean moving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    @Override public boolean destroyBlock(BlockPos pos, boolean drop, Entity entity, int recursionLeft) {
        // The drop argument is ignored here, where the game drops the block's items when it is
        // true.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3, recursionLeft);
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunk(pos);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }
    @Override public long getSeed() { return level.getSeed(); }
    @Override public boolean isClientSide() { return false; }
    @Override public DimensionType dimensionType() { return level.dimensionType(); }
    @Override public RegistryAccess registryAccess() { return level.registryAccess(); }
    @Override public Holder<Biome> getBiome(BlockPos pos) { return level.getBiome(pos); }
    @Override public boolean hasChunk(int x, int z) { return chunks.containsKey(ChunkPos.asLong(x, z)); }
    @Override public int getSkyDarken() { return 0; }
    @Override public int getBrightness(LightLayer layer, BlockPos pos) { return 0; }
    @Override public int getHeight() { return level.getHeight(); }
    @Override public int getMinBuildHeight() { return level.getMinBuildHeight(); }
    @Override public long nextSubTickCount() { return level.nextSubTickCount(); }
    @Override public LevelTickAccess<Block> getBlockTicks() { return level.getBlockTicks(); }
    @Override public LevelData getLevelData() { return level.getLevelData(); }
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return level.getCurrentDifficultyAt(pos); }
    @Override public MinecraftServer getServer() { return level.getServer(); }
    @Override public RandomSource getRandom() { return random; }
    @Override public GameRules getGameRules() { return level.getGameRules(); }
    /**
     * Unlike the game, which adds the entity to its chunk and returns true, this stub discards it
     * and returns false.
     */
    @Override public boolean addFreshEntity(Entity entity) { return false; }
    @Override public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    @Override public void gameEvent(Holder<GameEvent> event, Vec3 position, GameEvent.Context context) {}
    @Override public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) { return List.of(); }
    @Override public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) { return List.of(); }
    @Override public List<? extends Player> players() { return List.of(); }
}
