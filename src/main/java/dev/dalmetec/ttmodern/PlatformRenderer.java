/*
 * Draws a platform block entity as a block model. It uses the camouflage state when one is set and
 * the platform's own state otherwise, tints it with that state's block color, and renders the
 * model once for each render type it reports, through entity render types from the given buffers.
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

final class PlatformRenderer implements BlockEntityRenderer<PlatformEntity> {
    PlatformRenderer(BlockEntityRendererProvider.Context ignored) {
    }

    @Override
    public void render(PlatformEntity tile, float partial, PoseStack stack, MultiBufferSource buffers, int light, int overlay) {
        // A non-null camouflage replaces both the model and the color lookup, so the platform
        // looks fully like that block.
        BlockState state = tile.camouflage() == null ? tile.getBlockState() : tile.camouflage();
        Minecraft minecraft = Minecraft.getInstance();
        BlockRenderDispatcher dispatcher = minecraft.getBlockRenderer();
        BakedModel model = dispatcher.getBlockModel(state);
        // Tint index 0 is looked up at the platform's own level and position, even when a
        // camouflage state is drawn.
        int tint = minecraft.getBlockColors().getColor(state, tile.getLevel(), tile.getBlockPos(), 0);

        // A fresh random with a fixed seed gives the same render type choice on every frame for a
        // given state.
        for (RenderType type : model.getRenderTypes(state, RandomSource.create(42L), ModelData.EMPTY)) {
            dispatcher.getModelRenderer().renderModel(
                    stack.last(),
                    buffers.getBuffer(RenderTypeHelper.getEntityRenderType(type, false)),
                    state,
                    model,
                    ((tint >> 16) & 0xff) / 255.0f,
                    ((tint >> 8) & 0xff) / 255.0f,
                    (tint & 0xff) / 255.0f,
                    light,
                    overlay,
                    ModelData.EMPTY,
                    type
            );
        }
    }
}
