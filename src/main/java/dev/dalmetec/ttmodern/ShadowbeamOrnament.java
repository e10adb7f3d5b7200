/*
 * Draws an extra model on a wand that holds the shadowbeam focus. On the client mod event bus,
 * models registers the standalone ornament model so it is baked and can be looked up by MODEL.
 * render checks the startup config and the wand's focus, then calls draw, which renders two
 * crossed copies of that model. draw leaves the caller's pose as it found it, and
 * ShadowbeamOrnamentAudit checks this.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.dalmetec.tc4modern.FociContent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ShadowbeamOrnament {
    static final ModelResourceLocation MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                    "ttinkerer", "item/shadowbeam_ornament"));

    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        // Without this registration the model manager has no baked model for MODEL and returns its
        // missing model, which the audit rejects.
        event.register(MODEL);
    }

    public static void render(ItemStack wand, PoseStack pose, MultiBufferSource buffers,
                              int light, int overlay) {
        if (!KamiStartupConfig.enabled()) return;
        ItemStack focus = FociContent.getFocusItem(wand);
        // A wand with any other focus draws nothing.
        if (!focus.is((Item) ShadowbeamFocus.ITEM.get())) return;
        draw(pose, buffers, light, overlay);
    }

    static void draw(PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        BakedModel model = mc.getModelManager().getModel(MODEL);
        pose.pushPose();
        // Flips the whole ornament upside down about X before both copies are placed.
        pose.mulPose(Axis.XP.rotationDegrees(180f));
        for (int side = 0; side < 2; side++) {
            pose.pushPose();
            // Side 0 keeps the model's own facing and side 1 turns it 90 degrees about Y, so the
            // two flat copies cross.
            pose.mulPose(Axis.YP.rotationDegrees(90 * side));
            pose.translate(-0.25d, -0.10d, 0.0275d);
            pose.scale(0.5f, 0.5f, 0.5f);
            // This runs after the half scale, so in the rotated frame it moves back 0.425 rather
            // than 0.85; putting it before the scale would double the offset.
            pose.translate(0.0d, 0.0d, -0.85d);
            pose.scale(1.0f, 1.0f, 1.6f);
            // The model's quads go straight into a cutout buffer on the block atlas, passing an
            // empty stack.
            mc.getItemRenderer().renderModelLists(model, ItemStack.EMPTY, light, overlay,
                    pose, buffers.getBuffer(RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS)));
            // Each pushPose is matched by a popPose, so the next side starts again from the
            // flipped pose, and the outer pop restores the caller's pose.
            pose.popPose();
        }
        pose.popPose();
    }
}
