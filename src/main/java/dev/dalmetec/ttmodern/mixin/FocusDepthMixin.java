/*
 * Replaces the wand renderer's depth cube with an animated sprite render for three addon focus
 * textures. The texture path picks a sprite name; a match is drawn by HealFocusDepth.render and
 * the target method is cancelled, while any other path falls through to the usual drawing.
 */
package dev.dalmetec.ttmodern.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.dalmetec.ttmodern.HealFocusDepth;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dev.dalmetec.tc4modern.WandRenderer", remap = false)
public abstract class FocusDepthMixin {
    @Inject(method = "depthCube", at = @At("HEAD"), cancellable = true)
    private static void animatedDepth(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, int light, int overlay, CallbackInfo ci) {
        // Matches the texture path exactly and ignores the namespace; for example,
        // textures/items/ttinkerer_focus_recall_depth.png maps to focusrecalldepth.
        String sprite = switch (texture.getPath()) {
            case "textures/items/ttinkerer_focus_heal_depth.png" -> "focushealdepth";
            case "textures/items/ttinkerer_focus_recall_depth.png" -> "focusrecalldepth";
            case "textures/items/ttinkerer_focus_ender_chest_depth.png" -> "focusenderchestdepth";
            default -> null;
        };
        if (sprite == null) return;
        HealFocusDepth.render(pose, buffers, light, overlay, sprite);
        // Cancelling after rendering keeps the standard cube from also being drawn.
        ci.cancel();
    }
}
