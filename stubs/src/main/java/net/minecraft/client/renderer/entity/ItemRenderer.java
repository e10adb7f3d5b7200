// Stand-in for Minecraft's ItemRenderer (not the real class): only what this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Finds an item's model (its inventory model, then the override its properties select) and feeds
 * the quads into the buffers; custom-renderer models go to the item's client extension.
 */
public class ItemRenderer {
    private final ModelManager modelManager;
    private final ItemColors itemColors;
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;

    public ItemRenderer(ModelManager modelManager, ItemColors itemColors, BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.modelManager = modelManager;
        this.itemColors = itemColors;
        this.blockEntityRenderer = blockEntityRenderer;
    }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() {
        return blockEntityRenderer;
    }

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // The model comes straight from the item's inventory model in this stub, unlike Minecraft,
        // which first swaps in the in-hand models of the trident and the spyglass.
        BakedModel model = modelManager.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        BakedModel resolved = model.getOverrides().resolve(model, stack, level instanceof ClientLevel client ? client : null, entity, seed);
        return resolved == null ? modelManager.getMissingModel() : resolved;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        render(stack, context, false, pose, buffers, light, overlay, getModel(stack, level, null, seed));
    }

    /** Applies the context's display transform, centres the model on the origin and draws it; the pose is left unchanged. */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        // No enchantment glint is drawn here for stacks with foil, unlike Minecraft, which adds a
        // glint layer to the buffers for such stacks.
        pose.pushPose();
        BakedModel transformed = model.applyTransform(context, pose, leftHand);
        pose.translate(-0.5F, -0.5F, -0.5F);
        if (transformed.isCustomRenderer()) {
            IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(stack, context, pose, buffers, light, overlay);
        } else {
            for (BakedModel pass : transformed.getRenderPasses(stack, true)) {
                for (RenderType type : pass.getRenderTypes(stack, true)) {
                    renderModelLists(pass, stack, light, overlay, pose, buffers.getBuffer(type));
                }
            }
        }
        pose.popPose();
    }

    /** Emits every quad of the model; tinted quads take the item's colour for their tint index. */
    public void renderModelLists(BakedModel model, ItemStack stack, int light, int overlay, PoseStack pose, VertexConsumer consumer) {
        for (Direction side : Direction.values()) renderQuadList(pose, consumer, model.getQuads(null, side, RandomSource.create(42L)), stack, light, overlay);
        renderQuadList(pose, consumer, model.getQuads(null, null, RandomSource.create(42L)), stack, light, overlay);
    }

    private void renderQuadList(PoseStack pose, VertexConsumer consumer, List<BakedQuad> quads, ItemStack stack, int light, int overlay) {
        for (BakedQuad quad : quads) {
            int color = quad.isTinted() ? itemColors.getColor(stack, quad.getTintIndex()) : -1;
            consumer.putBulkData(pose.last(), quad, (color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F,
                    (color & 255) / 255.0F, 1.0F, light, overlay);
        }
    }
}
