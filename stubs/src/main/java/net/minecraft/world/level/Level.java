// Stand-in for Minecraft's Level (not the real class): holds chunks of block states, block entities, entities, time and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.ticks.LevelTicks;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Keeps chunks, entities by id in join order and block-entity tickers in memory, and answers
 * block, entity, light and weather queries from them without the game's light engine, chunk source
 * or network.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /** Chunks within this many chunks of 0,0 count as loaded from the start (spawn chunks). */
    protected static final int SPAWN_CHUNK_RADIUS = 16;

    public final boolean isClientSide;
    /** NeoForge: while true, setBlock records snapshots and defers block callbacks (item placement). */
    public boolean captureBlockSnapshots = false;
    public java.util.ArrayList<BlockSnapshot> capturedBlockSnapshots = new java.util.ArrayList<>();
    public final RandomSource random = RandomSource.create();
    protected final WritableLevelData levelData;
    private final ResourceKey<Level> dimension;
    private final Holder<DimensionType> dimensionTypeRegistration;
    private final RegistryAccess registryAccess;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    protected final LevelTicks<Block> blockTicks = new LevelTicks<>();
    protected final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private long subTickCount;
    protected float oRainLevel;
    protected float rainLevel;
    protected float oThunderLevel;
    protected float thunderLevel;
    private int skyDarken;
    private DamageSources damageSources;

    protected Level(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess,
                    Holder<DimensionType> dimensionType, boolean isClientSide) {
        this.levelData = levelData;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.dimensionTypeRegistration = dimensionType;
        this.isClientSide = isClientSide;
        updateSkyBrightness();
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    // ---- identity ----
    public ResourceKey<Level> dimension() { return dimension; }

    @Override public DimensionType dimensionType() { return dimensionTypeRegistration.value(); }

    public Holder<DimensionType> dimensionTypeRegistration() { return dimensionTypeRegistration; }

    @Override public RegistryAccess registryAccess() { return registryAccess; }

    @Override public boolean isClientSide() { return isClientSide; }

    @Override public RandomSource getRandom() { return random; }

    @Override public int getHeight() { return dimensionType().height(); }

    @Override public int getMinBuildHeight() { return dimensionType().minY(); }

    @Override public WritableLevelData getLevelData() { return levelData; }

    @Override public GameRules getGameRules() { return levelData.getGameRules(); }

    @Override public MinecraftServer getServer() { return null; }

    public RecipeManager getRecipeManager() { return getServer().getRecipeManager(); }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    @Override public long nextSubTickCount() { return subTickCount++; }

    @Override public LevelTicks<Block> getBlockTicks() { return blockTicks; }

    /**
     * Bounds use the absolute value, so an x or z of exactly -30,000,000 counts as outside here,
     * while the game accepts coordinates down to that value.
     */
    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    public boolean mayInteract(Player player, BlockPos pos) { return true; }

    // ---- chunks ----
    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        return chunk != null && chunk.isDecorated() ? chunk : loadChunk(x, z);
    }

    /** Makes a chunk complete the first time it is needed; a plain level gives an empty chunk, a server level generates it. */
    protected LevelChunk loadChunk(int x, int z) {
        LevelChunk chunk = chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
        chunk.markDecorated();
        return chunk;
    }

    /** The chunk if it exists, without loading or generating it. */
    protected LevelChunk getChunkNow(int x, int z) { return chunks.get(ChunkPos.asLong(x, z)); }

    /** The complete chunks, which random ticks visit. */
    protected List<LevelChunk> loadedChunks() {
        return chunks.values().stream().filter(LevelChunk::isDecorated).toList();
    }

    protected void putChunk(LevelChunk chunk) { chunks.put(chunk.getPos().toLong(), chunk); }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /**
     * Any chunk within 16 chunks of 0,0 reports present even if it was never created, whereas the
     * game reports only chunks that are actually loaded.
     */
    @Override public boolean hasChunk(int x, int z) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        return chunk != null && chunk.isDecorated()
                || Math.abs(x) <= SPAWN_CHUNK_RADIUS && Math.abs(z) <= SPAWN_CHUNK_RADIUS;
    }

    // ---- blocks ----
    @Override public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /**
     * Changes a block and, per flags, updates neighbours (1), marks it for clients (2) and updates neighbour
     * shapes (unless 16). While captureBlockSnapshots is on (NeoForge item use), the change is recorded as a
     * snapshot and the block callbacks and updates wait for markAndNotifyBlock.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockSnapshot snapshot = null;
        if (captureBlockSnapshots && !isClientSide) {
            snapshot = BlockSnapshot.create(dimension, this, pos, flags);
            capturedBlockSnapshots.add(snapshot);
        }
        BlockState old = chunk.setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) {
            if (snapshot != null) capturedBlockSnapshots.remove(snapshot);
            return false;
        }
        if (snapshot == null) markAndNotifyBlock(pos, chunk, old, state, flags, recursionLeft);
        return true;
    }

    /**
     * Unlike the game, this never calls updateNeighbourForOutputSignal for states with an analog
     * output signal, so comparators beside the block get no update from here.
     */
    public void markAndNotifyBlock(BlockPos pos, LevelChunk chunk, BlockState old, BlockState state, int flags, int recursionLeft) {
        if (getBlockState(pos) != state) return;
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) blockUpdated(pos, old.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int next = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            old.updateIndirectNeighbourShapes(this, pos, next);
            state.updateNeighbourShapes(this, pos, next, recursionLeft - 1);
            state.updateIndirectNeighbourShapes(this, pos, next);
        }
    }

    @Override public boolean removeBlock(BlockPos pos, boolean moving) {
        FluidState fluid = getFluidState(pos);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL | (moving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /**
     * The game also plays the break particles and sound and emits a block-destroy game event; this
     * does neither, only dropping resources and swapping in the fluid's block.
     */
    @Override public boolean destroyBlock(BlockPos pos, boolean drop, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        if (drop) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, entity, ItemStack.EMPTY);
        }
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Marks a block for re-sending to clients; there is no network in the stand-in. */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}

    @Override public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }

    /**
     * Notifies in Direction.values() order; the game visits west, east, down, up, north, south.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), block, pos);
    }

    /**
     * handleNeighborChanged runs directly, so update chains nest on the call stack instead of
     * passing through the game's queued neighbour updater.
     */
    public void neighborChanged(BlockPos pos, Block block, BlockPos from) {
        if (isClientSide || isOutsideBuildHeight(pos)) return;
        getBlockState(pos).handleNeighborChanged(this, pos, block, from, false);
    }

    /**
     * Only the four horizontal neighbours are told; the game also reaches through a redstone
     * conductor to the block beyond it.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        for (Direction d : Direction.Plane.HORIZONTAL) neighborChanged(pos.relative(d), block, pos);
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    // ---- block entities ----
    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        return getChunkAt(pos).getBlockEntity(pos, LevelChunk.EntityCreationType.IMMEDIATE);
    }

    public void setBlockEntity(BlockEntity be) {
        if (!isOutsideBuildHeight(be.getBlockPos())) getChunkAt(be.getBlockPos()).addAndRegisterBlockEntity(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) getChunkAt(pos).removeBlockEntity(pos);
    }

    /** Binds the ticker the block's EntityBlock gives for this entity's current state (internal to chunks). */
    @SuppressWarnings("unchecked")
    public void bindTicker(BlockEntity be) {
        BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) be.getBlockState().getTicker(this, be.getType());
        if (ticker == null) tickers.remove(be);
        else tickers.put(be, ticker);
    }

    public void unbindTicker(BlockEntity be) { tickers.remove(be); }

    /** Queues a new block entity for its onLoad call at the next block-entity tick, as NeoForge does. */
    public void addFreshBlockEntity(BlockEntity be) { freshBlockEntities.add(be); }

    /** Runs onLoad for new block entities, then every bound ticker whose entity is still in place. */
    protected void tickBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        for (BlockEntity be : fresh) if (!be.isRemoved()) be.onLoad();
        for (var entry : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = entry.getKey();
            if (be.isRemoved() || !tickers.containsKey(be)) continue;
            BlockPos pos = be.getBlockPos();
            BlockState state = getBlockState(pos);
            if (getChunkAt(pos).getBlockEntity(pos) == be && be.getType().isValid(state))
                entry.getValue().tick(this, pos, state, be);
        }
    }

    /**
     * Does nothing here; NeoForge on a server level drops cached capability lookups at the
     * position so they are looked up anew.
     */
    public void invalidateCapabilities(BlockPos pos) {}

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // ---- entities ----
    /** Adds an entity unless it is removed or already present; the server level posts EntityJoinLevelEvent first. */
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        if (!joinLevel(entity)) return false;
        entities.put(entity.getId(), entity);
        entity.onAddedToLevel();
        return true;
    }

    /** Whether the entity may join; NeoForge's EntityJoinLevelEvent is posted here by the server level. */
    protected boolean joinLevel(Entity entity) { return true; }

    /** Takes an entity out of this level's list (used when it leaves for another level or is removed). */
    public void removeEntityFromList(Entity entity) { entities.remove(entity.getId()); }

    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Every entity still in the level, in the order they joined. */
    public Iterable<Entity> getAllEntities() {
        entities.values().removeIf(Entity::isRemoved);
        return List.copyOf(entities.values());
    }

    /**
     * Unlike the game, parts of multipart entities such as the ender dragon are not added to the
     * result.
     */
    @Override public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e != except && e.getBoundingBox().intersects(box) && (predicate == null || predicate.test(e))) out.add(e);
        return out;
    }

    @Override public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && e.getBoundingBox().intersects(box) && (predicate == null || predicate.test(t))) out.add(t);
        }
        return out;
    }

    @Override public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    /** Ticks every entity in the level that is not removed: counts tickCount, posts EntityTickEvent.Pre, Entity.tick, EntityTickEvent.Post. */
    protected void tickEntities() {
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e.isPassenger()) continue;
            e.tickCount++;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    /** True when no block collision shape intersects the box. */
    public boolean noCollision(Entity entity, AABB box) {
        var context = entity == null ? net.minecraft.world.phys.shapes.CollisionContext.empty()
                : net.minecraft.world.phys.shapes.CollisionContext.of(entity);
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            if (!hasChunkAt(pos)) continue;
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos, context);
            for (AABB part : shape.toAabbs()) if (part.move(pos).intersects(box)) return false;
        }
        return true;
    }

    // ---- ray casts ----
    /** Steps through every block the segment crosses and returns the first shape hit, or a miss at the end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        if (from.equals(to)) return BlockHitResult.miss(to, Direction.getNearest(0, 0, 0), BlockPos.containing(to));
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = tdx * (sx > 0 ? 1 - Mth.frac(from.x) : Mth.frac(from.x));
        double ty = tdy * (sy > 0 ? 1 - Mth.frac(from.y) : Mth.frac(from.y));
        double tz = tdz * (sz > 0 ? 1 - Mth.frac(from.z) : Mth.frac(from.z));
        while (true) {
            BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z));
            if (hit != null) return hit;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx < ty) {
                if (tx < tz) { x += sx; tx += tdx; } else { z += sz; tz += tdz; }
            } else if (ty < tz) { y += sy; ty += tdy; } else { z += sz; tz += tdz; }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos) {
        BlockState state = getBlockState(pos);
        BlockHitResult block = context.getBlockShape(state, this, pos).clip(context.getFrom(), context.getTo(), pos);
        BlockHitResult fluid = context.getFluidShape(getFluidState(pos), this, pos).clip(context.getFrom(), context.getTo(), pos);
        if (block == null) return fluid;
        if (fluid == null) return block;
        return context.getFrom().distanceToSqr(block.getLocation()) <= context.getFrom().distanceToSqr(fluid.getLocation()) ? block : fluid;
    }

    // ---- time, weather, light ----
    public long getGameTime() { return levelData.getGameTime(); }

    public long getDayTime() { return levelData.getDayTime(); }

    public float getTimeOfDay(float partialTick) {
        long time = dimensionType().fixedTime().orElse(getDayTime());
        double d = Mth.frac(time / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    public int getMoonPhase() { return (int) (getDayTime() / 24000L % 8L + 8L) % 8; }

    public float getMoonBrightness() { return new float[]{1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F}[getMoonPhase()]; }

    protected void updateSkyBrightness() {
        double rain = 1.0 - getRainLevel(1.0F) * 5.0F / 16.0;
        double thunder = 1.0 - getThunderLevel(1.0F) * 5.0F / 16.0;
        double sun = 0.5 + 2.0 * Mth.clamp(Math.cos(getTimeOfDay(1.0F) * (Math.PI * 2)), -0.25, 0.25);
        skyDarken = (int) ((1.0 - sun * rain * thunder) * 11.0);
    }

    @Override public int getSkyDarken() { return skyDarken; }

    public float getRainLevel(float partialTick) { return Mth.lerp(partialTick, oRainLevel, rainLevel); }

    public void setRainLevel(float level) {
        float f = Mth.clamp(level, 0.0F, 1.0F);
        oRainLevel = f;
        rainLevel = f;
    }

    public float getThunderLevel(float partialTick) { return Mth.lerp(partialTick, oThunderLevel, thunderLevel) * getRainLevel(partialTick); }

    public boolean isRaining() { return getRainLevel(1.0F) > 0.2F; }

    /** Rain falls on a block when it rains, the block sees the sky and its biome has precipitation. */
    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos) && getBiome(pos).value().hasPrecipitation();
    }

    /** Sky light: 15 reduced by the light each block above absorbs; block light: the brightest source within range, less its distance. */
    @Override public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            if (!dimensionType().hasSkyLight()) return 0;
            int light = 15;
            for (int y = pos.getY() + 1; y < getMaxBuildHeight() && light > 0; y++) {
                BlockPos above = new BlockPos(pos.getX(), y, pos.getZ());
                BlockState state = getBlockState(above);
                if (!state.isAir()) light -= state.getLightBlock(this, above);
            }
            return Math.max(0, light);
        }
        int best = getBlockState(pos).getLightEmission();
        for (int cx = (pos.getX() >> 4) - 1; cx <= (pos.getX() >> 4) + 1; cx++)
            for (int cz = (pos.getZ() >> 4) - 1; cz <= (pos.getZ() >> 4) + 1; cz++) {
                LevelChunk chunk = getChunkNow(cx, cz);
                if (chunk != null) best = Math.max(best, chunk.lightAt(pos));
            }
        return best;
    }

    /**
     * Every position is plains with precipitation, unlike the game, where the biome depends on the
     * position.
     */
    @Override public Holder<Biome> getBiome(BlockPos pos) { return PLAINS; }

    private static final Holder<Biome> PLAINS = new Holder.Reference<>(Biomes.PLAINS, new Biome(true, 0.8F));

    // ---- effects with no stand-in output ----
    @Override public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}

    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    @Override public void gameEvent(Holder<GameEvent> event, Vec3 position, GameEvent.Context context) {}

    /**
     * Inhabited time is always 0 here; the game passes the chunk's inhabited time, which raises
     * local difficulty.
     */
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, getMoonBrightness());
    }

    public BlockPos getSharedSpawnPos() { return levelData.getSpawnPos(); }

    @Override public void close() {}

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
