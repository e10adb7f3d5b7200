// Stand-in for Minecraft's BlockBehaviour (not the real class): the overridable block hooks, Properties and the state base.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;
    protected final float friction;
    protected final float speedFactor;
    protected final float jumpFactor;
    protected final boolean dynamicShape;
    protected final Properties properties;
    private ResourceKey<LootTable> drops;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
        this.friction = properties.friction;
        this.speedFactor = properties.speedFactor;
        this.jumpFactor = properties.jumpFactor;
        this.dynamicShape = properties.dynamicShape;
    }

    protected abstract MapCodec<? extends Block> codec();

    /** The properties field of a block codec; properties are not serialised, so decoding gives fresh ones. */
    protected static <B extends Block> RecordCodecBuilder<B, Properties> propertiesCodec() {
        return Properties.CODEC.fieldOf("properties").forGetter(BlockBehaviour::properties);
    }

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return RecordCodecBuilder.mapCodec(i -> i.group(BlockBehaviour.<B>propertiesCodec()).apply(i, factory));
    }

    public Properties properties() { return properties; }

    public float getFriction() { return friction; }

    protected abstract Block asBlock();

    // ---- hooks with their plain defaults ----
    protected void updateIndirectNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos, int flags, int limit) {}

    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {}

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {}

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    protected boolean isSignalSource(BlockState state) { return false; }

    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return state.canBeReplaced() && (context.getItemInHand().isEmpty() || !context.getItemInHand().is(asItemOrAir()));
    }

    private net.minecraft.world.item.Item asItemOrAir() { return asBlock().asItem(); }

    protected List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        ResourceKey<LootTable> key = getLootTable();
        if (key == null || key == BuiltInLootTables.EMPTY) return List.of();
        LootParams loot = params.withParameter(LootContextParams.BLOCK_STATE, state).create(LootContextParamSets.BLOCK);
        return LootTable.lookup(loot.getLevel(), key, asBlock()).getRandomItems(loot);
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }

    protected boolean isRandomlyTicking(BlockState state) { return isRandomlyTicking; }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness == -1.0F) return 0.0F;
        int divisor = player.hasCorrectToolForDrops(state) ? 30 : 100;
        return player.getDestroySpeed(state) / hardness / divisor;
    }

    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropXp) {}

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {}

    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /**
     * Here this is just the inverse of the occlusion flag; Minecraft lets skylight through when
     * the block's shape is not a full cube and it holds no fluid.
     */
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) { return !properties.canOcclude; }

    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return state.isSolidRender(level, pos) ? 15 : propagatesSkylightDown(state, level, pos) ? 0 : 1;
    }

    /** The loot table key: the block id under "blocks/", the copied block's table, or none. */
    public final ResourceKey<LootTable> getLootTable() {
        if (drops == null) {
            if (properties.drops != null) drops = properties.drops;
            else if (properties.lootFrom != null) drops = properties.lootFrom.get().getLootTable();
            else {
                var id = BuiltInRegistries.BLOCK.getKey(asBlock());
                drops = ResourceKey.create(Registries.LOOT_TABLE, id.withPrefix("blocks/"));
            }
        }
        return drops;
    }

    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A value);
    }

    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        public static final com.mojang.serialization.Codec<Properties> CODEC = com.mojang.serialization.Codec.unit(Properties::of);
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        ResourceKey<LootTable> drops;
        Supplier<? extends Block> lootFrom;
        boolean canOcclude = true;
        boolean isAir;
        boolean ignitedByLava;
        boolean liquid;
        boolean replaceable;
        boolean dynamicShape;
        PushReaction pushReaction = PushReaction.NORMAL;
        MapColor mapColor = MapColor.NONE;
        /**
         * Always true in this stub; Minecraft's default needs a sturdy top face and light emission
         * below 14.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, e) -> true;
        StatePredicate isRedstoneConductor = (s, l, p) -> s.isCollisionShapeFullBlock(l, p);

        private Properties() {}

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = ofLegacyCopy(block);
            Properties o = block.properties;
            p.jumpFactor = o.jumpFactor;
            p.isRedstoneConductor = o.isRedstoneConductor;
            p.isValidSpawn = o.isValidSpawn;
            p.ignitedByLava = o.ignitedByLava;
            p.replaceable = o.replaceable;
            p.pushReaction = o.pushReaction;
            p.mapColor = o.mapColor;
            p.drops = o.drops;
            return p;
        }

        /**
         * Minecraft's legacy copy also takes the map colour, lava ignition, push reaction and
         * replaceable flag; in this stub only ofFullCopy copies those four.
         */
        public static Properties ofLegacyCopy(BlockBehaviour block) {
            Properties p = new Properties();
            Properties o = block.properties;
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.hasCollision = o.hasCollision;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.lightEmission = o.lightEmission;
            p.soundType = o.soundType;
            p.friction = o.friction;
            p.speedFactor = o.speedFactor;
            p.dynamicShape = o.dynamicShape;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.liquid = o.liquid;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            return p;
        }
        public Properties noCollission() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties friction(float f) { friction = f; return this; }
        public Properties speedFactor(float f) { speedFactor = f; return this; }
        public Properties sound(SoundType sound) { soundType = sound; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties strength(float destroy, float resistance) { return destroyTime(destroy).explosionResistance(resistance); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties strength(float value) { return strength(value, value); }
        public Properties randomTicks() { isRandomlyTicking = true; return this; }
        public Properties dynamicShape() { dynamicShape = true; return this; }
        public Properties noLootTable() { drops = BuiltInLootTables.EMPTY; return this; }
        public Properties ignitedByLava() { ignitedByLava = true; return this; }
        public Properties liquid() { liquid = true; return this; }
        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; }
        public Properties isRedstoneConductor(StatePredicate p) { isRedstoneConductor = p; return this; }
        /**
         * The predicate is dropped here, unlike Minecraft, which stores it and uses it for
         * suffocation checks.
         */
        public Properties isSuffocating(StatePredicate p) { return this; }
        /**
         * The predicate is dropped here, unlike Minecraft, which stores it for view-blocking
         * checks.
         */
        public Properties isViewBlocking(StatePredicate p) { return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties destroyTime(float time) { destroyTime = time; return this; }
        public Properties explosionResistance(float resistance) { explosionResistance = Math.max(0.0F, resistance); return this; }
        public Properties replaceable() { replaceable = true; return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        public Block getBlock() { return owner; }

        public net.minecraft.core.Holder<Block> getBlockHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(owner); }

        public boolean is(Block block) { return owner == block; }

        public boolean is(TagKey<Block> tag) { return getBlockHolder().is(tag); }

        public boolean isAir() { return owner.properties.isAir; }

        public boolean canBeReplaced() { return owner.properties.replaceable; }

        public boolean canBeReplaced(BlockPlaceContext context) { return owner.canBeReplaced(asState(), context); }

        public boolean canOcclude() { return owner.properties.canOcclude; }

        /**
         * Minecraft's blocksMotion is its solidity test minus cobwebs and bamboo saplings; this
         * stub uses collision and not being air.
         */
        public boolean blocksMotion() { return owner.hasCollision && !isAir(); }

        /**
         * Minecraft derives solidity from the block's shape or a forced solid flag; here it only
         * mirrors blocksMotion.
         */
        public boolean isSolid() { return blocksMotion(); }

        public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(asState()); }

        public int getLightBlock(BlockGetter level, BlockPos pos) { return owner.getLightBlock(asState(), level, pos); }

        /**
         * Minecraft checks the occlusion shape (and a cache), not the collision shape as this stub
         * does.
         */
        public boolean isSolidRender(BlockGetter level, BlockPos pos) {
            return canOcclude() && isCollisionShapeFullBlock(level, pos);
        }

        public boolean requiresCorrectToolForDrops() { return owner.properties.requiresCorrectToolForDrops; }

        public boolean isRandomlyTicking() { return owner.isRandomlyTicking(asState()); }

        public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }

        public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
            return owner.getDestroyProgress(asState(), player, level, pos);
        }

        public RenderShape getRenderShape() { return owner.getRenderShape(asState()); }

        public boolean hasBlockEntity() { return owner instanceof net.minecraft.world.level.block.EntityBlock; }

        public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(asState(), level, pos, direction); }

        public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getDirectSignal(asState(), level, pos, direction); }

        public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
            return owner.properties.isRedstoneConductor.test(asState(), level, pos);
        }

        public FluidState getFluidState() { return owner.getFluidState(asState()); }

        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }

        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(asState(), level, pos, context); }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.getCollisionShape(asState(), level, pos, context);
        }

        public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
            return Block.isShapeFullBlock(getCollisionShape(level, pos));
        }

        /**
         * The direction is ignored: any face is sturdy only when the whole collision shape is a
         * full cube, while Minecraft checks that face of the support shape, so a bottom slab's
         * bottom face counts there but not here.
         */
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
            return Block.isShapeFullBlock(getCollisionShape(level, pos));
        }

        public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(asState(), level, pos); }

        public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(asState(), level, pos, random); }

        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(asState(), level, pos, random); }

        public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(asState(), level, pos, entity); }

        public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropXp) {
            owner.spawnAfterBreak(asState(), level, pos, tool, dropXp);
        }

        public List<ItemStack> getDrops(LootParams.Builder params) { return owner.getDrops(asState(), params); }

        public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) { owner.onPlace(asState(), level, pos, old, moving); }

        public void onRemove(Level level, BlockPos pos, BlockState next, boolean moving) { owner.onRemove(asState(), level, pos, next, moving); }

        public void handleNeighborChanged(Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {
            owner.neighborChanged(asState(), level, pos, block, from, moving);
        }

        public BlockState updateShape(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return owner.updateShape(asState(), direction, neighbor, level, pos, neighborPos);
        }

        /** Tells each neighbour that this block's shape may have changed, as setBlock does without flag 16. */
        public final void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) { updateNeighbourShapes(level, pos, flags, 512); }

        /**
         * Minecraft visits neighbours in west, east, north, south, down, up order and passes one
         * less than limit on, while this stub goes in Direction.values() order and keeps limit
         * unchanged.
         */
        public final void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags, int limit) {
            for (Direction d : Direction.values()) {
                BlockPos other = pos.relative(d);
                BlockState old = level.getBlockState(other);
                BlockState updated = old.updateShape(d.getOpposite(), asState(), level, other, pos);
                Block.updateOrDestroy(old, updated, level, other, flags & ~Block.UPDATE_NEIGHBORS, limit);
            }
        }

        public final void updateIndirectNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
            owner.updateIndirectNeighbourShapes(asState(), level, pos, flags, 512);
        }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
            return owner.useWithoutItem(asState(), level, hit.getBlockPos(), player, hit);
        }

        public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.useItemOn(stack, asState(), level, hit.getBlockPos(), player, hand, hit);
        }

        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
            return owner instanceof net.minecraft.world.level.block.EntityBlock eb ? eb.getTicker(level, asState(), type) : null;
        }

        // ---- NeoForge state extensions (IBlockStateExtension) ----
        public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) { return owner.getSoundType(asState(), level, pos, entity); }

        public int getFlammability(BlockGetter level, BlockPos pos, Direction face) { return owner.getFlammability(asState(), level, pos, face); }

        public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return getFlammability(level, pos, face) > 0; }

        public void onCaughtFire(Level level, BlockPos pos, Direction face, LivingEntity igniter) {
            owner.onCaughtFire(asState(), level, pos, face, igniter);
        }

        public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
            return owner.canHarvestBlock(asState(), level, pos, player);
        }

        public net.neoforged.neoforge.common.util.TriState canSustainPlant(BlockGetter level, BlockPos pos, Direction facing, BlockState plant) {
            return owner.canSustainPlant(asState(), level, pos, facing, plant);
        }

        public ItemStack getCloneItemStack(net.minecraft.world.phys.HitResult target, LevelReader level, BlockPos pos, Player player) {
            return owner.getCloneItemStack(asState(), target, level, pos, player);
        }

        public boolean onDestroyedByPlayer(Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
            return owner.onDestroyedByPlayer(asState(), level, pos, player, willHarvest, fluid);
        }

        /**
         * The position is ignored and the block is not asked; NeoForge routes this through the
         * block's own light hook, which by default gives the same value.
         */
        public int getLightEmission(BlockGetter level, BlockPos pos) { return getLightEmission(); }
    }
}
