/*
 * Client renderer that draws a transvector as its camouflage block, or as its own block when none
 * is set, using that block's baked model and tint.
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

final class TransvectorRenderer implements BlockEntityRenderer<TransvectorEntity> {
        TransvectorRenderer(BlockEntityRendererProvider.Context context) {
        }

        @Override
        public void render(TransvectorEntity tile, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
                BlockState state = tile.camouflage() == null ? tile.getBlockState() : tile.camouflage();
                Minecraft mc = Minecraft.getInstance();
                BlockRenderDispatcher renderer = mc.getBlockRenderer();
                BakedModel model = renderer.getBlockModel(state);
                int color = mc.getBlockColors().getColor(state, tile.getLevel(), tile.getBlockPos(), 0);
                // A fixed seed keeps the chosen render layers the same every frame; each chunk
                // layer is mapped to an entity render type for the buffer source.
                for (RenderType layer : model.getRenderTypes(state, RandomSource.create(42L), ModelData.EMPTY)) {
                        // Tint index 0 is split into RGB floats; for example, 0xFF8000 gives 1.0,
                        // 0.502 and 0.0, and an untinted block's -1 gives white.
                        renderer.getModelRenderer().renderModel(pose.last(),
                                buffers.getBuffer(RenderTypeHelper.getEntityRenderType(layer, false)), state, model,
                                ((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f,
                                light, overlay, ModelData.EMPTY, layer);
                }
        }
}
