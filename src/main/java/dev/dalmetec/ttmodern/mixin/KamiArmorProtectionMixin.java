/*
 * Makes the addon's armor count as tc4modern fortress armor. Both injections run at the head of
 * their target. When KamiArmorProtection.equipped reports true for the entity, each cancels with a
 * result: equipped returns true, and absorb returns the addon's own reduced amount, so the base
 * logic is skipped for that entity.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.FortressArmor;
import dev.dalmetec.ttmodern.KamiArmorProtection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hook the addon into tc4modern's fortress armor protection system. */
@Mixin(value = FortressArmor.class, remap = false)
abstract class KamiArmorProtectionMixin {

    @Inject(method = "equipped", at = @At("HEAD"), cancellable = true)
    private static void equipped(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        if (KamiArmorProtection.equipped(entity)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "absorb", at = @At("HEAD"), cancellable = true)
    private static void absorb(LivingEntity entity, DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        // Without the addon armor, the base absorb runs untouched.
        if (KamiArmorProtection.equipped(entity)) {
            cir.setReturnValue(KamiArmorProtection.absorb(entity, source, amount));
        }
    }
}
