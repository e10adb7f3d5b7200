package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Repairer block. A click puts a damageable held item into its slot or takes the stored item
 * back; while it holds a damaged item it emits a redstone signal of 15 (see getSignal).
 */
public final class RepairerBlock extends BaseEntityBlock {
    static final MapCodec<RepairerBlock> CODEC = simpleCodec(properties -> new RepairerBlock());

    public RepairerBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F, 10.0F));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new RepairerEntity(pos, state); }

    /** Ticks on both sides: the client counter drives the renderer's animation. */
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return createTickerHelper(type, ThaumicTinkererModern.REPAIRER_ENTITY.get(), RepairerEntity::tick);
    }

    @Override protected boolean isSignalSource(BlockState state) { return true; }

    /**
     * Weak signal for every neighbour but the block below (side UP), so a locomotive carrying a
     * busy repairer is not stopped by its own passenger.
     */
    @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        return side == Direction.UP ? 0 : getDirectSignal(state, level, pos, side);
    }

    /** Strong signal of 15 on every side while the slot holds a damaged item. */
    @Override protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        return level.getBlockEntity(pos) instanceof RepairerEntity tile && tile.inventory.getStackInSlot(0).isDamaged() ? 15 : 0;
    }

    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        return level.getBlockEntity(pos) instanceof RepairerEntity tile
                ? useSlot(level, pos, player, stack, tile.inventory) : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useItemOn(ItemStack.EMPTY, state, level, pos, player, InteractionHand.MAIN_HAND, hit).result();
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a real replacement drops the stored item; the block entity is still reachable here.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof RepairerEntity tile) drop(level, pos, tile.inventory);
        super.onRemove(state, level, pos, next, moving);
    }

    /**
     * Click on a one-slot device, shared with the funnel. A filled slot gives its stack back to the
     * player whatever the player holds: into the inventory, or dropped at the player when it is
     * full. An empty slot takes exactly one of the held stack if the slot accepts it, also in
     * creative. Anything else passes to the default interaction. The client predicts the outcome
     * without changing anything.
     */
    static ItemInteractionResult useSlot(Level level, BlockPos pos, Player player, ItemStack held, IItemHandlerModifiable slot) {
        if (!level.mayInteract(player, pos)) return ItemInteractionResult.FAIL;
        ItemStack inside = slot.getStackInSlot(0);
        if (inside.isEmpty() && (held.isEmpty() || !slot.isItemValid(0, held))) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide) {
            if (inside.isEmpty()) slot.setStackInSlot(0, held.split(1));
            else {
                slot.setStackInSlot(0, ItemStack.EMPTY);
                player.getInventory().placeItemBackInInventory(inside);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Empties every slot of a removed device onto the ground at its position (server only). */
    static void drop(Level level, BlockPos pos, IItemHandlerModifiable items) {
        if (level.isClientSide) return;
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack stack = items.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            items.setStackInSlot(i, ItemStack.EMPTY);
            Block.popResource(level, pos, stack);
        }
    }
}
