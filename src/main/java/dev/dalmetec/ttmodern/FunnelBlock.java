/*
 * Block that keeps one essentia jar on top of a hopper. Clicks hand the block entity's inventory
 * to RepairerBlock.useSlot, and a server-side ticker runs FunnelEntity.tick. The block turns to
 * air once the block below is no longer a hopper. Whenever the block is replaced by a different
 * block, its stored jar is dropped through RepairerBlock.drop.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Essentia funnel block. A click inserts one held jar or takes the stored jar back (see
 * RepairerBlock.useSlot); the server ticker moves the jar's essentia into the jar the hopper below
 * points at.
 */
public final class FunnelBlock extends BaseEntityBlock {
    /**
     * The codec ignores the decoded properties and builds a new funnel, because the constructor
     * fixes them.
     */
    static final MapCodec<FunnelBlock> CODEC = simpleCodec(properties -> new FunnelBlock());

    public FunnelBlock() {
        // Iron block behaviour with hardness 3 and blast resistance 10.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F, 10.0F));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    /**
     * BaseEntityBlock draws nothing by default; MODEL makes the block's model render.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new FunnelEntity(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so essentia moves only on the server.
        // createTickerHelper also gives null when the requested type is not the funnel entity
        // type.
        return level.isClientSide ? null : createTickerHelper(type, ThaumicTinkererModern.FUNNEL_ENTITY.get(), FunnelEntity::tick);
    }

    /** A funnel stands only on a hopper, which carries its essentia on. */
    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).getBlock() instanceof HopperBlock;
    }

    @Override protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change from below is checked. Turning the funnel into air then goes through
        // onRemove, which drops the jar.
        return direction == Direction.DOWN && !state.canSurvive(level, pos) ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Without a funnel entity at pos, the click falls through to the default interaction.
        return level.getBlockEntity(pos) instanceof FunnelEntity tile
                ? RepairerBlock.useSlot(level, pos, player, stack, tile.inventory) : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // An empty-hand click is treated as the main hand holding ItemStack.EMPTY, so the same
        // useSlot rules apply.
        return useItemOn(ItemStack.EMPTY, state, level, pos, player, InteractionHand.MAIN_HAND, hit).result();
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // The block-type test skips the drop when only the state changes in place, because the
        // entity and its jar stay.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof FunnelEntity tile) RepairerBlock.drop(level, pos, tile.inventory);
        super.onRemove(state, level, pos, next, moving);
    }
}
