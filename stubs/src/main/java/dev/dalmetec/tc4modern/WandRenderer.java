// Stand-in for the base mod's client WandRenderer (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Renders a wand from its parts and focus; the draw calls do nothing in this stand-in. */
final class WandRenderer {
    private WandRenderer() {}

    /** The model texture of a part, e.g. "wand_cap_gold" gives tc4modern:textures/model/wand_cap_gold.png. */
    private static ResourceLocation tex(String path) {
        return TC4Modern.id("textures/model/" + path.toLowerCase() + ".png");
    }

    static void renderModel(ItemStack wand, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        WandParts.Cap cap = WandParts.cap(wand);
        WandParts.Rod rod = WandParts.rod(wand);
        if (rod != null) part(tex("wand_rod_" + rod.tag()), pose, buffers, light, overlay);
        if (cap != null) part(tex("wand_cap_" + cap.tag()), pose, buffers, light, overlay);
        ItemStack focusStack = FociContent.getFocusItem(wand);
        FociContent.Focus focus = FociContent.getFocus(wand);
        if (focus != null) {
            String depth = focus.getDepthTexture(focusStack);
            if (depth != null) depthCube(pose, buffers, ResourceLocation.parse(depth), light, overlay);
        }
    }

    private static void part(ResourceLocation texture, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {}

    private static void depthCube(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, int light, int overlay) {}
}
