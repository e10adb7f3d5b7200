package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Draws twelve small cubes circling above a warp gate, each followed by a fading trail of five
 * translucent cubes.
 */
@EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
final class WarpGateRenderer implements BlockEntityRenderer<WarpGateEntity> {
    static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    /** Corner offsets across a face, in units of the half-size. */
    private static final float[][] CORNERS = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};

    WarpGateRenderer(BlockEntityRendererProvider.Context context) { }

    @Override public void render(WarpGateEntity gate, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (gate.getLevel() != null) draw(pose, buffers, (int) (gate.getLevel().getGameTime() % 72000));
    }

    /**
     * At time t (ticks), cube i of 12 sits on a circle of radius 0.35 at height 1.25 above the
     * block origin, at angle t/8 + i * 30 degrees; its five trail cubes (alpha 0.2) lag 0.08 rad
     * apart behind it. The pose stack is left as it was.
     */
    static void draw(PoseStack pose, MultiBufferSource buffers, int t) {
        VertexConsumer out = buffers.getBuffer(RenderType.entityTranslucent(WHITE));
        for (int i = 0; i < 12; i++) {
            double angle = t / 8.0 + i * Math.PI / 6;
            for (int trail = 0; trail <= 5; trail++) {
                double a = angle - trail * 0.08;
                pose.pushPose();
                pose.translate(0.5 + Math.cos(a) * 0.35, 1.25, 0.5 + Math.sin(a) * 0.35);
                cube(pose, out, trail == 0 ? 0.05F : 0.035F, trail == 0 ? 1.0F : 0.20F);
                pose.popPose();
            }
        }
    }

    /** A cube of half-size s around the pose origin, six faces of four violet vertices. */
    private static void cube(PoseStack pose, VertexConsumer out, float s, float alpha) {
        PoseStack.Pose last = pose.last();
        for (Direction face : Direction.values()) {
            float nx = face.getStepX(), ny = face.getStepY(), nz = face.getStepZ();
            // Two axes span the face; the third is fixed at +-s along the normal.
            for (float[] c : CORNERS) {
                float x = nx != 0 ? nx * s : c[0] * s;
                float y = ny != 0 ? ny * s : (nx != 0 ? c[0] : c[1]) * s;
                float z = nz != 0 ? nz * s : c[1] * s;
                out.addVertex(last.pose(), x, y, z).setColor(0.6F, 0.3F, 1.0F, alpha).setUv(0, 0)
                        .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(last, nx, ny, nz);
            }
        }
    }

    @SubscribeEvent
    static void register(EntityRenderersEvent.RegisterRenderers event) {
        if (KamiStartupConfig.enabled()) event.registerBlockEntityRenderer(WarpGateBlock.ENTITY.get(), WarpGateRenderer::new);
    }
}
