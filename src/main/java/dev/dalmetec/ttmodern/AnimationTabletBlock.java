/*
 * Defines the animation tablet as a thin, horizontally facing plate that owns an
 * AnimationTabletEntity and tracks redstone power in its POWERED state. A neighbor change
 * schedules a one-tick delay when power rises, and the scheduled tick calls trigger() only when
 * the tablet is in redstone mode. Using the block with a wand rotates it, and using it with
 * anything else opens the tablet menu. Breaking it spills the stored item, and the ticker hands
 * every tick to AnimationTabletEntity.tick.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import dev.dalmetec.tc4modern.BasicWandItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AnimationTabletBlock extends BaseEntityBlock {
    /**
     * The codec ignores its input and builds a fresh block, because the block has no configurable
     * properties.
     */
    static final com.mojang.serialization.MapCodec<AnimationTabletBlock> CODEC =
            simpleCodec(p -> new AnimationTabletBlock());
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public AnimationTabletBlock() {
        // Iron-block properties are copied, then hardness 3 and blast resistance 50 are set, and
        // noOcclusion keeps the thin plate from hiding neighboring faces.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3F, 50F).noOcclusion());
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is the opposite of the placer's horizontal direction, so the tablet faces the
        // player who placed it; POWERED starts false even next to a live signal until a neighbor
        // change updates it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Thin plate: 2 px tall, full horizontal extent.
        return Block.box(0D, 0D, 0D, 16D, 2D, 16D);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos from,
                                   boolean moving) {
        if (level.isClientSide) return;
        // Power is read at the block and also at the block above, so a signal arriving from above
        // counts too.
        boolean power = level.hasNeighborSignal(pos) || level.hasNeighborSignal(pos.above());
        // Schedule a single trigger on the rising edge of redstone power.
        if (power && !state.getValue(POWERED)) level.scheduleTick(pos, this, 1);
        // Only a real change in power rewrites the state, so repeated updates with the same power
        // trigger nothing further.
        if (power != state.getValue(POWERED)) level.setBlock(pos, state.setValue(POWERED, power), Block.UPDATE_ALL);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // An edge-scheduled tick does nothing when the tablet is not in redstone mode.
        if (level.getBlockEntity(pos) instanceof AnimationTabletEntity tablet && tablet.redstone) tablet.trigger();
    }

    /**
     * Returns false only when the player may not interact or when no tablet entity exists on the
     * server; the client returns true early without checking the entity.
     */
    boolean interact(Level level, BlockPos pos, Player player, ItemStack stack) {
        if (!level.mayInteract(player, pos)) return false;
        if (level.isClientSide) return true;
        if (!(level.getBlockEntity(pos) instanceof AnimationTabletEntity tablet)) return false;
        if (stack.getItem() instanceof BasicWandItem) {
            // Rotating is refused while powered, mining or mid-swing; the player gets a message
            // and the interaction still counts as handled.
            if (level.getBlockState(pos).getValue(POWERED) || tablet.breaking || tablet.swingProgress != 0) {
                player.displayClientMessage(Component.translatable("ttmisc.animationTablet.notRotatable"), false);
                return true;
            }
            BlockState old = level.getBlockState(pos);
            // Rotation runs NORTH to SOUTH to WEST to EAST, and the default case turns EAST back
            // into NORTH.
            Direction next = switch (old.getValue(FACING)) {
                case NORTH -> Direction.SOUTH;
                case SOUTH -> Direction.WEST;
                case WEST -> Direction.EAST;
                default -> Direction.NORTH;
            };
            level.setBlock(pos, old.setValue(FACING, next), Block.UPDATE_ALL);
        } else if (player instanceof ServerPlayer server) {
            // The tablet's position is written into the open-menu data so the screen can be tied
            // to this tablet.
            server.openMenu(new SimpleMenuProvider((id, inventory, p) -> new AnimationTabletMenu(id, inventory, tablet),
                    Component.translatable("block.ttinkerer.animation_tablet")), b -> b.writeBlockPos(pos));
        }
        return true;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return interact(level, pos, player, stack)
                ? ItemInteractionResult.sidedSuccess(level.isClientSide) : ItemInteractionResult.FAIL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        return interact(level, pos, player, ItemStack.EMPTY)
                ? InteractionResult.sidedSuccess(level.isClientSide) : InteractionResult.FAIL;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Items spill only when the block turns into a different block, so FACING or POWERED
        // changes keep the inventory; the client is skipped.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof AnimationTabletEntity tablet
                && !level.isClientSide) {
            // Up to 64 items are extracted from slot 0, which empties the slot before super
            // removes the entity.
            ItemStack stack = tablet.inventory.extractItem(0, 64, false);
            if (!stack.isEmpty()) Block.popResource(level, pos, stack);
        }
        super.onRemove(state, level, pos, next, moving);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnimationTabletEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // No side check happens here, so the same tick delegate runs on client and server whenever
        // the type matches the registered tablet entity.
        return createTickerHelper(type, ThaumicTinkererModern.ANIMATION_TABLET_ENTITY.get(),
                (tickLevel, pos, tickState, entity) -> AnimationTabletEntity.tick(tickLevel, pos, tickState, entity));
    }
}
