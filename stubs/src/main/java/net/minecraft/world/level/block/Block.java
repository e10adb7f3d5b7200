// Stand-in for Minecraft's Block (not the real class): only what this mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.util.TriState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    @Override protected final Block asBlock() { return this; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean isShapeFullBlock(VoxelShape shape) {
        // True when any one box of the shape is the unit cube; Minecraft instead requires the
        // whole shape to equal the full block with no extra parts, and caches that answer per
        // shape.
        return shape.toAabbs().stream().anyMatch(b -> b.equals(new AABB(0, 0, 0, 1, 1, 1)));
    }

    public static void updateOrDestroy(BlockState old, BlockState updated, LevelAccessor level, BlockPos pos, int flags, int limit) {
        if (updated == old) return;
        if (updated.isAir()) {
            if (!level.isClientSide()) level.destroyBlock(pos, (flags & UPDATE_SUPPRESS_DROPS) == 0, null, limit);
        } else {
            level.setBlock(pos, updated, flags & ~UPDATE_SUPPRESS_DROPS, limit);
        }
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity);
        return state.getDrops(params);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel server) {
            getDrops(state, server, pos, blockEntity, entity, tool).forEach(stack -> popResource(level, pos, stack));
            state.spawnAfterBreak(server, pos, tool, true);
        }
    }

    /** Spawns the stack as an item entity near the block centre, as block drops do. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        double half = 0.125;
        double x = pos.getX() + 0.5 + (level.random.nextDouble() * 0.5 - 0.25);
        double y = pos.getY() + 0.5 + (level.random.nextDouble() * 0.5 - 0.25) - half;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() * 0.5 - 0.25);
        popResource(level, () -> new ItemEntity(level, x, y, z, stack), stack);
    }

    private static void popResource(Level level, java.util.function.Supplier<ItemEntity> factory, ItemStack stack) {
        if (level.isClientSide || stack.isEmpty() || !level.getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS)) return;
        ItemEntity entity = factory.get();
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}

    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {}

    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float distance) {
        entity.causeFallDamage(distance, 1.0F, entity.damageSources().fall());
    }

    /** Called before a player's break removes the block; returns the state that is being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }

    /** Called after a player's break removed the block and the player may harvest it: drops its loot. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        // Only drops the loot here; Minecraft first awards the player the block-mined statistic
        // and adds a little food exhaustion.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) { return new ItemStack(this); }

    public String getDescriptionId() {
        if (descriptionId == null) {
            var id = BuiltInRegistries.BLOCK.getKey(this);
            descriptionId = "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    @Override public Item asItem() { return Item.byBlock(this); }

    // ---- NeoForge block extensions (IBlockExtension) ----
    public TriState canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, BlockState plant) {
        return TriState.DEFAULT;
    }

    /** NeoForge: the stack picked by middle-click; by default the plain clone stack. */
    public ItemStack getCloneItemStack(BlockState state, net.minecraft.world.phys.HitResult target, LevelReader level, BlockPos pos, Player player) {
        return getCloneItemStack(level, pos, state);
    }

    /**
     * Always true in this stub; NeoForge's default refuses the ender dragon on blocks tagged as
     * dragon-immune and limits the wither and its skulls to blocks they may destroy.
     */
    public boolean canEntityDestroy(BlockState state, BlockGetter level, BlockPos pos, Entity entity) { return true; }

    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) { return soundType; }

    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return ((FireBlock) Blocks.FIRE).getBurnOdds(state);
    }

    public void onCaughtFire(BlockState state, Level level, BlockPos pos, Direction face, LivingEntity igniter) {}

    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        // NeoForge's default posts a harvest-check event whose listeners can change this answer;
        // the stub applies only the tool rule.
        return !state.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(state);
    }

    /** Removes the block for a player's break, leaving the fluid's block; true when it changed. */
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        // Sets the fluid's block without first calling playerWillDestroy, which NeoForge's default
        // does; that method in this stub only returns the state, while Minecraft's spawns break
        // particles, angers guarding piglins and emits a block-destroy game event.
        return level.setBlock(pos, fluid.createLegacyBlock(), level.isClientSide ? UPDATE_ALL_IMMEDIATE : UPDATE_ALL);
    }

    @Override public String toString() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
