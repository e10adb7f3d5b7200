/*
 * Block for the transvector interface: it creates a TransvectorEntity, takes a suitable block item
 * used on it as a disguise, and clears the disguise when used with an empty main hand.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class TransvectorBlock extends BaseEntityBlock {
    public static final MapCodec<TransvectorBlock> CODEC = simpleCodec(properties -> new TransvectorBlock());

    public TransvectorBlock() {
        // Copies iron block properties, then sets hardness 3 and blast resistance 10.
        super(Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F, 10.0F));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // With this shape the block has no static model, and drawing is left to a block entity
        // renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Connector items are left to default handling and are never taken as a disguise.
        if (stack.getItem() instanceof ConnectorItem) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Non-block items, and transvector items, pass through unchanged.
        if (!(stack.getItem() instanceof BlockItem item) || item.getBlock() instanceof TransvectorBlock) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        BlockState disguise = item.getBlock().defaultBlockState();
        // Only plain full cubes qualify: a model-rendered block with no block entity of its own
        // and a full collision box at this position. Anything else, such as a torch or a chest,
        // falls through.
        if (disguise.getRenderShape() != RenderShape.MODEL || disguise.hasBlockEntity()
                || !disguise.isCollisionShapeFullBlock(level, pos)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.mayInteract(player, pos)) return ItemInteractionResult.FAIL;
        // The client only reports success so the hand swings; the server alone changes the entity.
        if (!level.isClientSide
                && level.getBlockEntity(pos) instanceof TransvectorEntity transvector) {
            transvector.camouflage(disguise);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // useWithoutItem also runs after useItemOn passes, so a held item must not clear the
        // disguise.
        if (!player.getMainHandItem().isEmpty() || !level.mayInteract(player, pos)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide
                && level.getBlockEntity(pos) instanceof TransvectorEntity transvector) {
            // null clears the disguise.
            transvector.camouflage(null);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TransvectorEntity(pos, state);
    }
}
