/*
 * Draws the animation tablet on the client. Three textured quads lie flat on top: two spin with
 * the tablet's tick counter and one is fixed to its facing. If the slot holds an item, that item
 * is drawn bobbing above the tablet, turned to the facing and tilted by swingProgress. Each part
 * is wrapped in pushPose/popPose so it starts from the block origin.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class AnimationTabletRenderer implements BlockEntityRenderer<AnimationTabletEntity> {
    AnimationTabletRenderer(BlockEntityRendererProvider.Context ignored) { }

    @Override
    public void render(AnimationTabletEntity tile, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // Any facing other than north, south or west, vertical ones included, maps to the east
        // entry.
        int facingIndex = switch (tile.facing()) { case NORTH -> 0; case SOUTH -> 1; case WEST -> 2; default -> 3; };
        // Yaw per facing: north 270, south 90, west 0 and east 180 degrees.
        int rotation = new int[]{270, 90, 0, 180}[facingIndex];
        // A rate of -1 spins this quad backwards one degree per tick.
        overlay(tile, pose, buffers, "atcenter", -1, 0.65F, 0.13F, 0F, partial);
        overlay(tile, pose, buffers, tile.leftClick ? "atleft" : "atright", 1, 1F, tile.leftClick ? 0.13F : 0.131F, 0F, partial);
        // Rate 0 selects the fixed angle, e.g. north gives 270 + 90 = 360.
        overlay(tile, pose, buffers, "atfacingindent", 0, 0.5F, 0.13F, rotation + 90F, partial);

        ItemStack stack = tile.inventory.getStackInSlot(0);
        // With no item only the three quads are drawn.
        if (stack.isEmpty()) return;
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(rotation));
        // Bobs by up to 1/18 block with a period of about 3.8 seconds (2π × 600 ms).
        pose.translate(0.1D, .2D + Math.cos(System.currentTimeMillis() / 600D) / 18D, .5D);
        float[][] shifts = {{0F, 0F, -1F}, {-1F, 0F, 0F}, {0F, 0F, 0F}, {-1F, 0F, -1F}};
        // The yaw pivots on the block's corner, so each facing needs a shift back over the
        // footprint; for south (90°) the local x shift of -1 moves the item +1 along world z.
        pose.translate(shifts[facingIndex][0], 0F, shifts[facingIndex][2]);
        pose.scale(0.8F, 0.8F, 0.8F);
        // Tilts about a line through the block centre by as many degrees as swingProgress.
        pose.translate(.5D, 0D, .5D); pose.mulPose(Axis.ZP.rotationDegrees(tile.swingProgress)); pose.translate(-.5D, 0D, -.5D);
        // E.g. swingProgress 50 moves the item -0.2 along x and +0.05 along y in this frame.
        pose.translate(-tile.swingProgress / 250F, tile.swingProgress / 1000F, 0F);
        // Adds a ±5° wobble about the horizontal diagonal, with a period of about 2.5 seconds.
        pose.mulPose(new Quaternionf().rotationAxis((float) Math.toRadians(Math.cos(System.currentTimeMillis() / 400D) * 5D), new Vector3f(1F, 0F, 1F).normalize()));
        pose.translate(.5D, .55D, 0D);
        // Light is sampled from the block above; the supplied light is used when there is no
        // level.
        int itemLight = tile.getLevel() == null ? light : LevelRenderer.getLightColor(tile.getLevel(), tile.getBlockPos().above());
        float scale = stack.getItem() instanceof BlockItem ? 2.5F : 1.5F;
        pose.scale(scale, scale, scale);
        // Count is forced to 1 so the stack size never changes the model drawn.
        Minecraft.getInstance().getItemRenderer().renderStatic(stack.copyWithCount(1), ItemDisplayContext.GROUND, itemLight, overlay, pose, buffers, tile.getLevel(), 0);
        pose.popPose();
    }

    private static void overlay(AnimationTabletEntity tile, PoseStack pose, MultiBufferSource buffers, String texture, int rotation, float size, float height, float force, float partial) {
        pose.pushPose();
        pose.translate(.5D, height, .5D);
        // Rate 0 uses the fixed angle; otherwise (ticks + partial) × rate is reduced mod 360, and
        // the remainder keeps the sign of the rate.
        pose.mulPose(Axis.YP.rotationDegrees(rotation == 0 ? force : (tile.ticks + partial) * rotation % 360F));
        VertexConsumer out = buffers.getBuffer(RenderType.entityTranslucent(ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/misc/" + texture + ".png")));
        float h = size / 2F;
        float[][] corners = {{-h, h, 0F, 1F}, {h, h, 1F, 1F}, {h, -h, 1F, 0F}, {-h, -h, 0F, 0F}};
        // The four corners make a square of side size in the local x-z plane with an upward
        // normal, drawn at packed full-bright light whatever the world light is.
        for (float[] c : corners) out.addVertex(pose.last().pose(), c[0], 0F, c[1]).setColor(255, 255, 255, 255).setUv(c[2], c[3]).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose.last(), 0F, 1F, 0F);
        pose.popPose();
    }
}
