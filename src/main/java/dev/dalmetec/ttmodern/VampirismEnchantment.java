/*
 * Heals a living attacker by the vampirism level on its main-hand item each time it deals positive
 * damage, then plays a zap sound at the victim. The subscriber handles post-damage events on the
 * server only and resolves the enchantment through the registry key on every hit. Indirect hits
 * such as arrows heal their owner, because the damage source's attacking entity is used rather
 * than the projectile.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "ttinkerer")
public final class VampirismEnchantment {
    /**
     * Shared with the audit and resolved against the live registry on each use, because
     * data-driven enchantments exist only in the loaded registries.
     */
    static final ResourceKey<Enchantment> KEY = ResourceKey.create(Registries.ENCHANTMENT,
            ResourceLocation.parse("ttinkerer:vampirism"));

    /** Heals the attacker by the enchantment level of its main-hand item. */
    @SubscribeEvent
    public static void damaged(LivingDamageEvent.Post event) {
        // Only hits that actually dealt damage heal the attacker.
        if (event.getNewDamage() <= 0) return;
        // Skips client-side events and sources without a living attacking entity, such as magic or
        // environmental damage.
        if (event.getEntity().level().isClientSide || !(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        Holder.Reference<Enchantment> vampirism = attacker.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(KEY).orElse(null);
        // If the registry has no entry for the key, healing is skipped instead of throwing.
        if (vampirism == null) return;
        int rank = attacker.getMainHandItem().getEnchantmentLevel(vampirism);
        if (rank <= 0) return;
        // Adds rank health points; the cap at max health comes from heal itself.
        attacker.heal(rank);
        LivingEntity victim = event.getEntity();
        // A null player argument sends the sound to every nearby player, the attacker included.
        victim.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                SoundEvent.createVariableRangeEvent(ResourceLocation.parse("tc4modern:zap")),
                SoundSource.PLAYERS, 0.6F, 1F);
    }

    private VampirismEnchantment() {}
}
