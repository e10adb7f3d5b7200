/*
 * Replaces each lightmap pixel with a custom colour while the client is in the bedrock dimension.
 * The partial tick of updateLightTexture is stored at method entry, so the redirect of each
 * setPixelRGBA call inside that method can pass it to BedrockLightmap.nativeColor. Outside the
 * dimension the colour the method computed is written.
 */
package dev.dalmetec.ttmodern.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import dev.dalmetec.ttmodern.BedrockLightmap;
import dev.dalmetec.ttmodern.BedrockPortal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightTexture.class)
abstract class BedrockLightmapMixin {
    /**
     * Partial tick of the current updateLightTexture call: set at its head, read by every pixel
     * redirect during that call.
     */
    @Unique
    private float tt$partial;

    @Inject(method = "updateLightTexture", at = @At("HEAD"))
    private void partial(float partial, CallbackInfo ci) {
        this.tt$partial = partial;
    }

    @Redirect(method = "updateLightTexture",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/platform/NativeImage;setPixelRGBA(III)V"))
    private void pixel(NativeImage image, int x, int y, int original) {
        var mc = Minecraft.getInstance();
        // The null checks on level and player cover updates made before a world is loaded;
        // whenever any check fails, original is written.
        image.setPixelRGBA(x, y, mc.level != null && mc.player != null
                && mc.level.dimension().equals(BedrockPortal.DIMENSION)
                ? BedrockLightmap.nativeColor(mc, x, y, tt$partial) : original);
    }
}
