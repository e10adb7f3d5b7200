// Stand-in for Minecraft's ServerLevel (not the real class): a server dimension that generates its chunks and ticks blocks, block entities and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerLevelData serverLevelData;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final long seed;

    /**
     * A level of the given server: its data (shared time, weather and rules), dimension key, type and
     * generator (a null generator leaves every chunk empty), and world seed.
     */
    public ServerLevel(MinecraftServer server, ServerLevelData levelData, ResourceKey<Level> dimension, LevelStem stem, long seed) {
        super(levelData, dimension, server.registryAccess(), stem.type(), false);
        this.server = server;
        this.serverLevelData = levelData;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, stem.generator());
        this.structureManager = new StructureManager(this);
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override public long getSeed() { return seed; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    @Override public RecipeManager getRecipeManager() { return server.getRecipeManager(); }

    /** Marks the block for the clients (sent with its block entity's update packet). */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) { chunkSource.blockChanged(pos); }

    @Override public Holder<Biome> getBiome(BlockPos pos) {
        ChunkGenerator generator = chunkSource.getGenerator();
        return generator == null ? super.getBiome(pos)
                : generator.getBiomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    // ---- generation ----
    /** Fills and decorates the 3x3 chunks around the requested one, so every feature reaching into it is placed. */
    @Override protected LevelChunk loadChunk(int x, int z) {
        ChunkGenerator generator = chunkSource.getGenerator();
        if (generator == null) return super.loadChunk(x, z);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) placeFeatures(generator, x + dx, z + dz);
        LevelChunk chunk = getChunkNow(x, z);
        chunk.markDecorated();
        return chunk;
    }

    private void placeFeatures(ChunkGenerator generator, int x, int z) {
        LevelChunk chunk = filledChunk(generator, x, z);
        if (chunk.featuresPlaced()) return;
        Map<Long, LevelChunk> region = new HashMap<>();
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            region.put(ChunkPos.asLong(x + dx, z + dz), filledChunk(generator, x + dx, z + dz));
        chunk.markFeaturesPlaced();
        generator.applyBiomeDecoration(new WorldGenRegion(this, region), chunk, structureManager);
    }

    private LevelChunk filledChunk(ChunkGenerator generator, int x, int z) {
        LevelChunk chunk = getChunkNow(x, z);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(x, z));
            putChunk(chunk);
            generator.fillFromNoise(structureManager, chunk);
        }
        return chunk;
    }

    // ---- entities ----
    @Override protected boolean joinLevel(Entity entity) {
        return !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled();
    }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }

    /** Removes the player from this level at once (leaving it or changing dimension). */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        removeEntityFromList(player);
    }

    /** Counts the players within 32 blocks, who would be sent the particles (there is no network). */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32 * 32) sent++;
        return sent;
    }

    // ---- ticking ----
    /**
     * One game tick: posts LevelTickEvent.Pre, moves weather and time on, runs due scheduled block ticks and
     * random ticks, ticks entities and block entities, then posts LevelTickEvent.Post.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, this));
        oRainLevel = rainLevel;
        rainLevel = Math.max(0.0F, Math.min(1.0F, rainLevel + (serverLevelData.isRaining() ? 0.01F : -0.01F)));
        oThunderLevel = thunderLevel;
        thunderLevel = Math.max(0.0F, Math.min(1.0F, thunderLevel + (serverLevelData.isThundering() ? 0.01F : -0.01F)));
        updateSkyBrightness();
        serverLevelData.setGameTime(serverLevelData.getGameTime() + 1);
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) serverLevelData.setDayTime(serverLevelData.getDayTime() + 1);
        long time = getGameTime();
        blockTicks.tick(time, 65536, this::tickBlock);
        fluidTicks.tick(time, 65536, (pos, fluid) -> {});
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        if (speed > 0) for (LevelChunk chunk : loadedChunks()) chunk.randomTick(this, speed);
        tickEntities();
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, this));
    }

    private void tickBlock(BlockPos pos, Block block) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) state.tick(this, pos, random);
    }
}
