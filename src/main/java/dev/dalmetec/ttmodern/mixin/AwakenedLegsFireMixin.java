/*
 * Intercepts player damage before it is applied, so the leggings logic can take it over.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.ttmodern.AwakenedLegs;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
abstract class AwakenedLegsFireMixin {
    @Inject(method = "actuallyHurt", at = @At("HEAD"), cancellable = true)
    private void fire(DamageSource source, float amount, CallbackInfo ci) {
        // If healFire returns true, the whole actuallyHurt call is cancelled and none of the
        // damage is applied; on false the vanilla damage goes ahead unchanged.
        if (AwakenedLegs.healFire((LivingEntity) (Object) this, source, amount)) ci.cancel();
    }
}
