/*
 * Applies soul hearts and the ichor sword's reduction to player damage at the start of
 * actuallyHurt. This runs only on the server, for damage the player is not invulnerable to, and
 * when a damage container is on the stack. It lets SoulHearts absorb part of the container's
 * current damage, passes the remainder to IchorSword.reduce, and writes the result back as the new
 * damage.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.ttmodern.IchorSword;
import dev.dalmetec.ttmodern.SoulHearts;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Player.class, priority = 900)
abstract class SoulHeartsDamageMixin extends LivingEntity {
    protected SoulHeartsDamageMixin(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Inject(method = "actuallyHurt", at = @At("HEAD"))
    private void souls(DamageSource source, float amount, CallbackInfo ci) {
        if (level().isClientSide || isInvulnerableTo(source) || damageContainers.empty()) {
            return;
        }
        DamageContainer container = damageContainers.peek();
        // The cast through Object is needed because the mixin class does not extend Player at
        // compile time.
        Player player = (Player) (Object) this;
        float remaining = SoulHearts.absorb(player, container.getNewDamage());
        container.setNewDamage(IchorSword.reduce(player, source, remaining));
    }
}
