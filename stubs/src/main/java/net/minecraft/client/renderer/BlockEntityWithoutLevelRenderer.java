// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer (not the real class): only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Draws items whose model asks for a custom renderer. For a block item of a block with a block
 * entity, a fresh block entity is drawn by its block-entity renderer.
 */
public class BlockEntityWithoutLevelRenderer {
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;

    public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher) {
        this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
    }

    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay) {
        if (!(stack.getItem() instanceof BlockItem item) || !(item.getBlock() instanceof EntityBlock block)) return;
        BlockEntity blockEntity = block.newBlockEntity(BlockPos.ZERO, item.getBlock().defaultBlockState());
        if (blockEntity != null) blockEntityRenderDispatcher.renderItem(blockEntity, pose, buffers, light, overlay);
    }
}
