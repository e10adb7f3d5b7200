// Stand-in for the base mod's client EssentiaRenderers (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public final class EssentiaRenderers {
    private EssentiaRenderers() {}

    /** Draws a jar's essentia level and label (nothing is drawn by this stand-in). */
    public static class JarRenderer implements BlockEntityRenderer<WardedJarEntity> {
        public JarRenderer(BlockEntityRendererProvider.Context context) {}

        @Override
        public void render(WardedJarEntity jar, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {}
    }
}
