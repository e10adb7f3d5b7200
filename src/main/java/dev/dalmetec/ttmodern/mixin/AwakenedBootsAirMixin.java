/*
 * Replaces the player's flying speed with the boots' air speed while the boots are active, leaving
 * ability flight alone unless the player rides something.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.ttmodern.AwakenedBoots;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
abstract class AwakenedBootsAirMixin {
    @Inject(method = "getFlyingSpeed", at = @At("RETURN"), cancellable = true)
    private void air(CallbackInfoReturnable<Float> cir) {
        Player p = (Player) (Object) this;
        // Overrides only when the boots are active and the player is either not ability-flying or
        // is a passenger; otherwise the vanilla result stands.
        if (AwakenedBoots.active(p) && (!p.getAbilities().flying || p.isPassenger()))
            cir.setReturnValue(AwakenedBoots.airSpeed(p));
    }
}
