/*
 * On the translucent-blocks stage of each client frame, render reads the main-hand mirror's bound
 * state and its target cells. For each cell it shifts the pose into camera-relative space and
 * calls block, which feeds every baked quad through quads into the shared translucent buffer. That
 * buffer is flushed once, after all cells are queued. The static counter rendered is reset on
 * every such frame before the player and config checks, so it reads 0 whenever nothing is drawn.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Shows where a held, bound placement mirror would place: a 60 percent opaque ghost of the bound
 * block in each target cell. The world itself is never changed.
 */
@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
final class PlacementMirrorPreview {
    private PlacementMirrorPreview() {}

    /** Ghost blocks drawn in the last world frame. */
    static int rendered;

    @SubscribeEvent
    static void render(RenderLevelStageEvent event) {
        // Other stages return without touching rendered, so it keeps the count of the last drawn
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        rendered = 0;
        if (mc.player == null || !KamiStartupConfig.enabled()) return;
        ItemStack mirror = mc.player.getMainHandItem();
        // Only the main hand counts, and a mirror with no bound state draws nothing.
        if (!mirror.is(PlacementMirror.ITEM.get()) || PlacementMirror.bound(mirror) == null) return;
        BlockState state = PlacementMirror.bound(mirror);
        List<BlockPos> targets = PlacementMirror.targets(mirror, mc.player);
        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        for (BlockPos pos : targets) {
            // Each cell gets its own push and pop, so one cell's translation never adds onto the
            // next.
            pose.pushPose();
            // For example, a block at x=10 with the camera at x=8.5 is drawn at x=1.5.
            pose.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            block(mc, pose, buffers, state);
            pose.popPose();
            rendered++;
        }
        // Flushes the translucent batch once, after every ghost has been queued.
        buffers.endBatch(RenderType.translucent());
    }

    /** Every quad of the state's block model, full-bright, tinted white at alpha 153 of 255. */
    static void block(Minecraft mc, PoseStack pose, MultiBufferSource buffers, BlockState state) {
        BakedModel model = mc.getBlockRenderer().getBlockModel(state);
        VertexConsumer out = buffers.getBuffer(RenderType.translucent());
        // A fixed seed makes models with random variants pick the same quads each frame.
        RandomSource random = RandomSource.create(42L);
        for (Direction side : Direction.values()) quads(pose, out, model.getQuads(state, side, random));
        // The null side gives the quads not tied to any face, so the full model is drawn.
        quads(pose, out, model.getQuads(state, null, random));
    }

    private static void quads(PoseStack pose, VertexConsumer out, List<BakedQuad> quads) {
        for (BakedQuad quad : quads)
            out.putBulkData(pose.last(), quad, 1.0F, 1.0F, 1.0F, 0.6F, 15728880, OverlayTexture.NO_OVERLAY);
    }
}
