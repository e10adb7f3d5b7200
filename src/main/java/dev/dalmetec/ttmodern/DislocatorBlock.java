/*
 * Defines a directional, redstone-triggered block whose state holds a facing and a powered latch,
 * while the link target, cooldown and camouflage live in DislocatorEntity. A rising redstone edge
 * schedules a tick one tick later, which calls the entity's pulse. The server-only ticker drives
 * the entity's cooldown. Using a wand on it re-aims it, a plain full-cube block item sets its
 * camouflage, and an empty hand clears it.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import dev.dalmetec.tc4modern.BasicWandItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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

public final class DislocatorBlock extends BaseEntityBlock {
    static final MapCodec<DislocatorBlock> CODEC = simpleCodec(properties -> new DislocatorBlock());
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public DislocatorBlock() {
        // Copies iron block behaviour, then sets hardness to 3 and blast resistance to 10.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F, 10.0F));
        // The default state faces north and is unpowered, so the first powered neighbor update
        // counts as a rising edge.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(POWERED, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, POWERED); }
    /**
     * Faces back toward the placer: placing while looking north gives a dislocator that faces
     * south.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite()); }
    /**
     * The chunk renderer skips this block's model and DislocatorRenderer draws it instead, which
     * lets camouflage replace its look.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new DislocatorEntity(pos, state); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so cooldown counting and deferred pulses happen only
        // on the server.
        return level.isClientSide ? null : createTickerHelper(type, ThaumicTinkererModern.DISLOCATOR_ENTITY.get(), (tickLevel, tickPos, tickState, tickTile) -> DislocatorEntity.tick(tickLevel, tickPos, tickState, tickTile));
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos neighbor, boolean moving) {
        if (level.isClientSide) return;
        // Power counts if it reaches this cell or the cell above it.
        boolean power = level.hasNeighborSignal(pos) || level.hasNeighborSignal(pos.above());
        // Only a change of power is acted on, so steady power after the rising edge never triggers
        // again.
        if (power != state.getValue(POWERED)) {
            // Flag 2 sends the new state to clients without notifying neighbors.
            level.setBlock(pos, state.setValue(POWERED, power), 2);
            // Only the rising edge schedules a pulse; the falling edge just clears the latch.
            if (power) level.scheduleTick(pos, this, 1);
        }
    }

    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Runs when the scheduled tick fires; the entity's own guards and cooldown decide whether
        // anything moves.
        if (level.getBlockEntity(pos) instanceof DislocatorEntity tile) tile.pulse();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.mayInteract(player, pos)) return ItemInteractionResult.FAIL;
        // The clicked face becomes the new facing, which chooses the cell used in exchanges.
        if (stack.getItem() instanceof BasicWandItem) {
            if (!level.isClientSide) level.setBlock(pos, state.setValue(FACING, hit.getDirection()), 3);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Dislocator and transvector items are excluded, so neither block can serve as camouflage.
        if (stack.getItem() instanceof BlockItem item && !(item.getBlock() instanceof DislocatorBlock) && !(item.getBlock() instanceof TransvectorBlock)) {
            BlockState camo = item.getBlock().defaultBlockState();
            // Only plain full cubes without a block entity qualify; anything else falls through to
            // normal interaction.
            if (camo.getRenderShape() == RenderShape.MODEL && !camo.hasBlockEntity() && camo.isCollisionShapeFullBlock(level, pos)) {
                if (!level.isClientSide && level.getBlockEntity(pos) instanceof DislocatorEntity tile) tile.camouflage(camo);
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Clearing needs an empty main hand and permission to act at this position.
        if (!player.getMainHandItem().isEmpty() || !level.mayInteract(player, pos)) return InteractionResult.PASS;
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DislocatorEntity tile) tile.camouflage(null);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

}
