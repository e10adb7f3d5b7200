// Stand-in for Minecraft's ModelBlockRenderer (not the real class): only what this mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Feeds a model's quads into a vertex sink. */
public class ModelBlockRenderer {
    /**
     * Emits every quad of the model (each side, then the unculled ones), tinted quads coloured
     * with the given channels and others white.
     */
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
            float red, float green, float blue, int light, int overlay, ModelData data, RenderType renderType) {
        for (Direction side : Direction.values()) {
            renderQuads(pose, consumer, model.getQuads(state, side, RandomSource.create(42L), data, renderType), red, green, blue, light, overlay);
        }
        renderQuads(pose, consumer, model.getQuads(state, null, RandomSource.create(42L), data, renderType), red, green, blue, light, overlay);
    }

    private static void renderQuads(PoseStack.Pose pose, VertexConsumer consumer, java.util.List<BakedQuad> quads,
            float red, float green, float blue, int light, int overlay) {
        for (BakedQuad quad : quads) {
            if (quad.isTinted()) consumer.putBulkData(pose, quad, red, green, blue, 1.0F, light, overlay);
            else consumer.putBulkData(pose, quad, 1.0F, 1.0F, 1.0F, 1.0F, light, overlay);
        }
    }
}
