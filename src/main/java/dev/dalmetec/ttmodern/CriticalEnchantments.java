/*
 * Defines registry keys in the ttinkerer namespace for the two enchantments, plus a pure damage
 * function that combines them. The random source is passed in as an IntUnaryOperator, so a caller
 * can fix the roll.
 */
package dev.dalmetec.ttmodern;

import java.util.function.IntUnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

final class CriticalEnchantments {
    static final ResourceKey<Enchantment> VALIANCE = key("valiance");
    static final ResourceKey<Enchantment> FINAL = key("final_strike");

    private static ResourceKey<Enchantment> key(String id) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("ttinkerer", id));
    }

    /**
     * The operator receives the exclusive bound 20 - finalLevel, and only a return of 0 triples
     * the damage; with a uniform source, level 5 triples one hit in 15. Valiance adds 10% per
     * level only when the health ratio is strictly below 0.5.
     */
    static float damage(float input, int finalLevel, int valianceLevel, float health, float maxHealth, IntUnaryOperator random) {
        // Preserve the legacy event order: the final-strike chance check always happens first,
        // then valiance's half-health multiplication is added onto its result.
        float output = input;
        if (finalLevel > 0 && random.applyAsInt(20 - finalLevel) == 0) output *= 3;
        if (valianceLevel > 0 && health / maxHealth < 0.5f) output = (float) (output * (1.0 + 0.1 * valianceLevel));
        return output;
    }

    private CriticalEnchantments() {}
}
