// Stand-in for the base mod's LegacyFortressProtection (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Priority-grouped armor absorption. Damage is counted in 1/25 points; groups run from the highest
 * priority down, each absorbing its share of what the previous groups left. Within a group the
 * shares are scaled down to at most 1 in total and each share is capped at the piece's max
 * absorption. An absorbing piece takes absorbed/25 durability damage (at least 1).
 */
final class LegacyFortressProtection {
    private LegacyFortressProtection() {}

    /** One worn piece: priority, share of the damage it absorbs, max absorption (1/25 points), stack and slot. */
    static final class Property {
        final int priority;
        double ratio;
        final int max;
        final ItemStack stack;
        final EquipmentSlot slot;

        Property(int priority, double ratio, int max, ItemStack stack, EquipmentSlot slot) {
            this.priority = priority;
            this.ratio = ratio;
            this.max = max;
            this.stack = stack;
            this.slot = slot;
        }
    }

    /** Returns the damage left after the pieces absorbed their shares. */
    static float apply(LivingEntity entity, DamageSource source, float amount, List<Property> properties) {
        double damage = amount * 25.0;
        List<Property> sorted = new ArrayList<>(properties);
        sorted.sort(Comparator.comparingInt((Property p) -> p.priority).reversed());
        for (int start = 0; start < sorted.size() && damage > 0; ) {
            int end = start;
            while (end < sorted.size() && sorted.get(end).priority == sorted.get(start).priority) end++;
            List<Property> group = sorted.subList(start, end);
            double total = 0;
            for (Property p : group) total += p.ratio;
            double groupRatio = 0;
            for (Property p : group) {
                if (total > 1) p.ratio /= total;
                if (damage * p.ratio > p.max) p.ratio = p.max / damage;
                groupRatio += p.ratio;
                double absorbed = damage * p.ratio;
                if (absorbed > 0 && !p.stack.isEmpty())
                    p.stack.hurtAndBreak(absorbed / 25.0 < 1 ? 1 : (int) (absorbed / 25.0), entity, p.slot);
            }
            damage -= damage * groupRatio;
            start = end;
        }
        return (float) (damage / 25.0);
    }
}
