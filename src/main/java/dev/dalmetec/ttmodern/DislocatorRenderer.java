/*
 * Draws the dislocator each frame through the vanilla block model pipeline, using the camouflage
 * state when set and the block's own state otherwise. Each chunk layer of the model becomes an
 * entity render type and is tinted with the block colour for tint index 0.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeHelper;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Renders a dislocator as its camouflage block, or as its own state when it has none. */
final class DislocatorRenderer implements BlockEntityRenderer<DislocatorEntity> {
    DislocatorRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override public void render(DislocatorEntity tile, float ignored, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BlockState state = tile.camouflage() == null ? tile.getBlockState() : tile.camouflage();
        Minecraft mc = Minecraft.getInstance();
        BlockRenderDispatcher renderer = mc.getBlockRenderer();
        BakedModel model = renderer.getBlockModel(state);
        int color = mc.getBlockColors().getColor(state, tile.getLevel(), tile.getBlockPos(), 0);
        // A fixed seed keeps the chosen layers the same every frame.
        for (RenderType layer : model.getRenderTypes(state, RandomSource.create(42L), ModelData.EMPTY)) {
            // Chunk layers are converted to entity render types because this draws into the
            // frame's buffer source, not into a chunk mesh.
            renderer.getModelRenderer().renderModel(
                    pose.last(),
                    buffers.getBuffer(RenderTypeHelper.getEntityRenderType(layer, false)),
                    state, model, (color >> 16 & 255) / 255.0f, (color >> 8 & 255) / 255.0f,
                    (color & 255) / 255.0f, light, overlay,
                    ModelData.EMPTY, layer);
        }
    }
}
