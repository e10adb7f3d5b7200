// Stand-in for Minecraft's BlockRenderDispatcher (not the real class): only what this mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeHelper;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Draws single block states outside the level: model blocks through their model, animated ones through the item renderer. */
public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;
    private final BlockColors blockColors;

    public BlockRenderDispatcher(BlockModelShaper blockModelShaper, BlockEntityWithoutLevelRenderer blockEntityRenderer,
            BlockColors blockColors) {
        this.blockModelShaper = blockModelShaper;
        this.blockEntityRenderer = blockEntityRenderer;
        this.blockColors = blockColors;
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }

    public BakedModel getBlockModel(BlockState state) {
        return blockModelShaper.getBlockModel(state);
    }

    /**
     * Draws the state at the pose origin. With a null render type each of the model's block layers
     * goes to its matching entity render type.
     */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay,
            ModelData data, RenderType renderType) {
        RenderShape shape = state.getRenderShape();
        if (shape == RenderShape.MODEL) {
            BakedModel model = getBlockModel(state);
            int color = blockColors.getColor(state, null, null, 0);
            float red = (color >> 16 & 255) / 255.0F;
            float green = (color >> 8 & 255) / 255.0F;
            float blue = (color & 255) / 255.0F;
            for (RenderType layer : model.getRenderTypes(state, RandomSource.create(42L), data)) {
                modelRenderer.renderModel(pose.last(),
                        buffers.getBuffer(renderType != null ? renderType : RenderTypeHelper.getEntityRenderType(layer, false)),
                        state, model, red, green, blue, light, overlay, data, layer);
            }
        } else if (shape == RenderShape.ENTITYBLOCK_ANIMATED) {
            blockEntityRenderer.renderByItem(new ItemStack(state.getBlock()), ItemDisplayContext.NONE, pose, buffers, light, overlay);
        }
    }
}
