/*
 * Draws a golem connector block entity as an ordinary block model: the camouflage state it holds
 * if one is set, otherwise its own block state. The model is tinted with the block color for that
 * position and drawn once for each render layer the model reports. The renderer keeps no state of
 * its own between calls.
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

final class GolemConnectorRenderer implements BlockEntityRenderer<GolemConnector.Entity> {
    GolemConnectorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override public void render(GolemConnector.Entity tile, float partial, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        // A null camouflage means nothing is disguising the block, so it is drawn as itself.
        BlockState state = tile.camouflage() == null ? tile.getBlockState() : tile.camouflage();
        Minecraft mc = Minecraft.getInstance();
        BlockRenderDispatcher renderer = mc.getBlockRenderer();
        BakedModel model = renderer.getBlockModel(state);
        // Tint index 0 gives a packed 0xRRGGBB value, split below into channels from 0 to 1; for
        // example 0xFF8000 becomes red 1.0, green about 0.502 and blue 0.0.
        int color = mc.getBlockColors().getColor(state, tile.getLevel(), tile.getBlockPos(), 0);
        // The fixed seed makes the render-type query give the same answer every frame. Each block
        // layer is converted to the matching entity render type, because the buffers come from the
        // entity render pipeline.
        for (RenderType layer : model.getRenderTypes(state, RandomSource.create(42L), ModelData.EMPTY))
            renderer.getModelRenderer().renderModel(pose.last(),
                    buffers.getBuffer(RenderTypeHelper.getEntityRenderType(layer, false)), state, model,
                    ((color >> 16) & 255) / 255.0f, ((color >> 8) & 255) / 255.0f, (color & 255) / 255.0f,
                    light, overlay, ModelData.EMPTY, layer);
    }
}
