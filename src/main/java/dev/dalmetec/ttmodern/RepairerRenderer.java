/*
 * Draws the item in the repairer's slot 0 floating above the block, at half scale. It bobs up and
 * down and turns slowly, both driven by the entity's `ticks` counter plus the partial tick for
 * smooth motion. Nothing is drawn when the slot is empty.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

final class RepairerRenderer implements BlockEntityRenderer<RepairerEntity> {
    RepairerRenderer(BlockEntityRendererProvider.Context ignored){}
    @Override public void render(RepairerEntity tile,float partial,PoseStack pose,MultiBufferSource buffers,int light,int overlay){
        ItemStack stack=tile.inventory.getStackInSlot(0); if(stack.isEmpty())return;
        // The item bobs 0.05 around height 0.75 with a period of about 63 ticks (2π × 10) and
        // turns 0.75° per tick, one full turn every 480 ticks. The push and pop keep these
        // transforms from leaking into other renders.
        pose.pushPose(); pose.translate(0.5,0.75+Math.sin((tile.ticks+partial)/10f)*0.05,0.5); pose.scale(0.5f,0.5f,0.5f); pose.mulPose(Axis.YP.rotationDegrees((tile.ticks+partial)*0.75f)); Minecraft.getInstance().getItemRenderer().renderStatic(stack,ItemDisplayContext.FIXED,light,overlay,pose,buffers,tile.getLevel(),0); pose.popPose();
    }
}
