/*
 * Runs the two critical-strike enchantments through a live server level, with a no-AI zombie and
 * cow spawned one block apart, and throws IllegalStateException at the first failed check. It
 * checks registry data (max level 5, kept out of the enchanting-table tag, and which enchantments
 * combine with them), then every roll of CriticalEnchantments.damage at each rank, then real
 * hurt() results with each enchanted sword. It ends with the combined formula, the research
 * parents and an EnchanterSelection call; the finally block discards both mobs even when a check
 * throws.
 */
package dev.dalmetec.ttmodern;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import thaumcraft.api.research.ResearchCategories;

final class CriticalEnchantmentAudit {
    private static void check(boolean condition, String message) {
        if (!condition) throw new IllegalStateException("TT critical enchants: " + message);
    }

    static void run(ServerLevel level) {
        var registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        var attacker = EntityType.ZOMBIE.create(level);
        var victim = EntityType.COW.create(level);
        attacker.setNoAi(true);
        victim.setNoAi(true);
        attacker.setPos(30, 290, 30);
        victim.setPos(31, 290, 30);
        level.addFreshEntity(attacker);
        level.addFreshEntity(victim);
        try {
        // The cow's max health is raised to 200 because setHealth clamps to max health, so
        // setHealth(100) below would not hold otherwise and a tripled hit could kill it.
        victim.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        for (var key : List.of(CriticalEnchantments.VALIANCE, CriticalEnchantments.FINAL)) {
            var holder = registry.getHolderOrThrow(key);
            check(holder.value().getMaxLevel() == 5 && !holder.is(EnchantmentTags.IN_ENCHANTING_TABLE), "rank/acquisition");
            for (var allowed : List.of(Enchantments.UNBREAKING, Enchantments.SHARPNESS, Enchantments.SMITE)) {
                check(Enchantment.areCompatible(holder, registry.getHolderOrThrow(allowed)), "allowed " + allowed);
            }
            for (var denied : List.of(Enchantments.BANE_OF_ARTHROPODS, Enchantments.KNOCKBACK, Enchantments.FIRE_ASPECT)) {
                check(!Enchantment.areCompatible(holder, registry.getHolderOrThrow(denied)), "denied " + denied);
            }
        }
        // For rank r the injected bound must be 20 - r, so rolls 0 to 19 - r cover every outcome;
        // with valiance at 0 only roll 0 triples 6 into 18. At rank 5 the bound is 15 and rolls 0
        // to 14 are tried.
        for (int rank = 1; rank <= 5; ++rank) {
            final int r = rank;
            for (int roll = 0; roll < 20 - rank; ++roll) {
                final int value = roll;
                check(CriticalEnchantments.damage(6, r, 0, 20, 20, bound -> {
                    check(bound == 20 - r, "exact RNG bound");
                    return value;
                }) == (roll == 0 ? 18 : 6), "every chance outcome rank" + rank);
            }
            var sword = new ItemStack(Items.DIAMOND_SWORD);
            sword.enchant(registry.getHolderOrThrow(CriticalEnchantments.VALIANCE), rank);
            attacker.setItemSlot(EquipmentSlot.MAINHAND, sword);
            // The zombie's health of 20 puts the threshold at 10. Only 9 gives a ratio below 0.5,
            // and 10 sits exactly at 0.5 and gets no bonus. At rank 3 and 9 hp the cow takes 6 *
            // 1.3 = 7.8 and ends at 92.2.
            for (float health : new float[]{9, 10, 11}) {
                attacker.setHealth(health);
                victim.setHealth(100);
                // Clearing invulnerableTime keeps the previous hit's invulnerability window from
                // reducing or blocking this one.
                victim.invulnerableTime = 0;
                check(victim.hurt(level.damageSources().mobAttack(attacker), 6), "native valiance hit");
                float expected = health < 10 ? (float) (6 * (1 + 0.1 * rank)) : 6;
                // The tolerance absorbs float rounding from the double-to-float multiplier.
                check(Math.abs(victim.getHealth() - (100 - expected)) < 1e-05, "strict half-health threshold rank" + rank + " hp" + health);
            }
            sword = new ItemStack(Items.DIAMOND_SWORD);
            sword.enchant(registry.getHolderOrThrow(CriticalEnchantments.FINAL), rank);
            attacker.setItemSlot(EquipmentSlot.MAINHAND, sword);
            attacker.setHealth(20);
            // These hits use the real random source, so each one is only required to land on 94
            // (plain 6) or 82 (tripled 18); neither outcome is required to occur.
            for (int hit = 0; hit < 40; ++hit) {
                victim.setHealth(100);
                victim.invulnerableTime = 0;
                victim.hurt(level.damageSources().mobAttack(attacker), 6);
                check(victim.getHealth() == 94 || victim.getHealth() == 82, "native random outcome remains exact rank" + rank);
            }
        }
        // Final 5 rolls 0, so 6 * 3 = 18, and health 9/20 is below half, so valiance 5 gives 18 *
        // 1.5 = 27.
        check(CriticalEnchantments.damage(6, 5, 5, 9, 20, b -> 0) == 27, "legacy final-before-valiance order");
        var finalResearch = ResearchCategories.getResearch("TTENCH_FINAL");
        // List equality requires exactly these two parents in this order.
        check(Arrays.asList(finalResearch.parents).equals(List.of("TTENCH_FOCUSED", "TTENCH_DISPERSED")), "final research requires both strikes");
        for (String id : List.of("ttinkerer:valiance", "ttinkerer:final_strike")) {
            // Both ids must be accepted at level 1 on a plain diamond sword when the research set
            // holds only TTENCH_VAMPIRISM.
            check(new EnchanterSelection().change(level.registryAccess(), new ItemStack(Items.DIAMOND_SWORD), Set.of("TTENCH_VAMPIRISM"), id, 1), "original machine gate " + id);
        }
        } finally {
        attacker.discard();
        victim.discard();
        }
        // This line is reached only after every check has passed.
        System.out.println("TT CRITICAL ENCHANT AUDIT: ALL PASS (all ranks/all RNG outcomes, real damage, strict half-health threshold, compatibility, research, legacy order)");
    }
}
