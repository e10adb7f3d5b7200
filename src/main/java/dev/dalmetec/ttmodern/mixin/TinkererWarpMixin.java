/*
 * Assigns warp amounts to the addon's research keys at the head of ResearchWarp.amount. Nine keys
 * map to fixed values from 1 to 5, with ICHOR highest at 5 and ICHORCLOTH_ARMOR at 4. A matched
 * key cancels the base lookup with its value, and any other key falls through to it. Each if
 * compares against a distinct literal, so at most one sets the result.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.ResearchWarp;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ResearchWarp.class, remap = false)
abstract class TinkererWarpMixin {
    @Inject(method = "amount", at = @At("HEAD"), cancellable = true)
    private static void addon(String key, CallbackInfoReturnable<Integer> cir) {
        if (key.equals("ICHORCLOTH_ARMOR")) {
            cir.setReturnValue(4);
        }
        if (key.equals("ICHOR_TOOLS")) {
            cir.setReturnValue(2);
        }
        if (key.equals("CAP_ICHOR")) {
            cir.setReturnValue(2);
        }
        if (key.equals("ROD_ICHORCLOTH")) {
            cir.setReturnValue(1);
        }
        if (key.equals("ICHOR")) {
            cir.setReturnValue(5);
        }
        if (key.equals("FOCUS_ENDER_CHEST")) {
            cir.setReturnValue(1);
        }
        if (key.equals("ANIMATION_TABLET")) {
            cir.setReturnValue(1);
        }
        if (key.equals("SUMMON")) {
            cir.setReturnValue(3);
        }
        if (key.equals("BLOOD_SWORD")) {
            cir.setReturnValue(1);
        }
    }
}
