/*
 * Draws the addon's shadowbeam ornament into the wand model. The injection fires just before
 * renderModel calls the focus's getDepthTexture. It passes along the wand stack, pose stack,
 * buffers, light and overlay, so the ornament shares the model's transform and lighting. It does
 * not cancel, so base rendering continues.
 */
package dev.dalmetec.ttmodern.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.dalmetec.ttmodern.ShadowbeamOrnament;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dev.dalmetec.tc4modern.WandRenderer", remap = false)
abstract class ShadowbeamOrnamentMixin {
    @Inject(method = "renderModel", at = @At(value = "INVOKE",
            target = "Ldev/dalmetec/tc4modern/FociContent$Focus;getDepthTexture(Lnet/minecraft/world/item/ItemStack;)Ljava/lang/String;"))
    private static void ornament(ItemStack wand, PoseStack pose, MultiBufferSource buffers, int light, int overlay, CallbackInfo ci) {
        ShadowbeamOrnament.render(wand, pose, buffers, light, overlay);
    }
}
