/*
 * Replaces texture lookup for two addon wand parts at the head of the renderer's tex method. The
 * ichor cap and ichorcloth rod paths map to PNGs under the ttinkerer namespace. For example,
 * wand_cap_ICHOR becomes ttinkerer:textures/model/capichor.png. Any other path yields null and
 * falls through to the base lookup.
 */
package dev.dalmetec.ttmodern.mixin;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.dalmetec.tc4modern.WandRenderer", remap = false)
abstract class KamiWandTextureMixin {
    @Inject(method = "tex", at = @At("HEAD"), cancellable = true)
    private static void texture(String path, CallbackInfoReturnable<ResourceLocation> cir) {
        String asset = switch (path) {
            case "wand_cap_ICHOR" -> "capichor";
            case "wand_rod_ICHORCLOTH" -> "rodichorcloth";
            default -> null;
        };
        if (asset != null) {
            cir.setReturnValue(ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/model/" + asset + ".png"));
        }
    }
}
