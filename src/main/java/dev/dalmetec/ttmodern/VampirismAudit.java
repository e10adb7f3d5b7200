/*
 * Runs a server-side self-test of the vampirism enchantment and throws IllegalStateException at
 * the first failed expectation, so a normal return means every check passed. It first inspects
 * registry data: max level, the enchanting-table tag, exclusions and blood sword support. It then
 * spawns a zombie attacker and a cow victim and lands real damage through LivingEntity.hurt, so
 * the VampirismEnchantment damage listener performs the heal. Finally it drives EnchanterSelection
 * with and without the research key, and a finally block discards both mobs even when a check
 * throws.
 */
package dev.dalmetec.ttmodern;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/** Executes original real-hit/source/option restrictions. */
final class VampirismAudit {
    /**
     * Turns each expectation into a hard failure whose message names the broken rule.
     */
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT vampirism: " + label);
    }

    static void run(ServerLevel level) {
        Registry<Enchantment> registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Holder.Reference<Enchantment> vampirism = registry.getHolderOrThrow(VampirismEnchantment.KEY);
        // Max level 2 plus absence from the in-enchanting-table tag means the enchantment cannot
        // come from the vanilla enchanting table.
        check(vampirism.value().getMaxLevel() == 2 && !vampirism.is(EnchantmentTags.IN_ENCHANTING_TABLE),
                "rank and acquisition");
        // Knockback and fire aspect are each checked as a separate pair, so a failure label names
        // the key that is wrongly compatible.
        for (ResourceKey<Enchantment> other : List.of(Enchantments.KNOCKBACK, Enchantments.FIRE_ASPECT)) {
            check(!Enchantment.areCompatible(vampirism, registry.getHolderOrThrow(other)), "original exclusion " + other);
        }
        // Sharpness and unbreaking are controls, confirming that the exclusion set does not reject
        // everything.
        check(Enchantment.areCompatible(vampirism, registry.getHolderOrThrow(Enchantments.SHARPNESS))
                && Enchantment.areCompatible(vampirism, registry.getHolderOrThrow(Enchantments.UNBREAKING)),
                "ordinary compatible enchants");
        // isSupportedItem also governs anvil application, so a false result keeps the enchantment
        // off the blood sword by that route too.
        check(!vampirism.value().isSupportedItem(new ItemStack(ThaumicTinkererModern.BLOOD_SWORD.get())),
                "blood sword excluded including anvil");

        Zombie attacker = EntityType.ZOMBIE.create(level);
        Cow victim = EntityType.COW.create(level);
        // Disabled AI keeps both mobs passive, so health changes come only from the hits below.
        attacker.setNoAi(true);
        victim.setNoAi(true);
        attacker.setPos(20.0, 290.0, 20.0);
        victim.setPos(21.0, 290.0, 20.0);
        level.addFreshEntity(attacker);
        level.addFreshEntity(victim);
        try {

        // Each pass rebuilds the sword at the given rank. For rank 2, a 2-point hit takes the
        // victim from 10 to 8 and heals the attacker from 10 to 12.
        for (int rank = 1; rank <= 2; rank++) {
            ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
            sword.enchant(vampirism, rank);
            attacker.setItemSlot(EquipmentSlot.MAINHAND, sword);
            attacker.setHealth(10);
            victim.setHealth(10);
            // Clearing invulnerableTime lets consecutive hurt calls in the same tick land;
            // otherwise the victim's hurt cooldown would absorb the next hit.
            victim.invulnerableTime = 0;
            check(victim.hurt(level.damageSources().mobAttack(attacker), 2), "real mob hit accepted");
            check(attacker.getHealth() == 10 + rank && victim.getHealth() == 8, "real hit heals exact rank, damage retained " + rank);
            // At 19 health a rank-2 heal would reach 21, so expecting 20 proves healing stops at
            // the zombie's 20-point maximum.
            attacker.setHealth(19);
            victim.invulnerableTime = 0;
            victim.hurt(level.damageSources().mobAttack(attacker), 2);
            check(attacker.getHealth() == 20, "max-health clamp " + rank);
        }

        // The arrow is never added to the level. It only supplies an owner, so the damage source
        // resolves to the zombie, which still holds the rank-2 sword from the last loop pass;
        // hence the expected 12.
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        arrow.setOwner(attacker);
        attacker.setHealth(10);
        victim.setHealth(10);
        victim.invulnerableTime = 0;
        victim.hurt(level.damageSources().arrow(arrow, attacker), 1);
        check(attacker.getHealth() == 12, "indirect source uses living owner held sword like original");
        arrow.discard();
        attacker.setHealth(10);
        victim.invulnerableTime = 0;
        // Magic damage has no attacking entity, so the listener returns before healing.
        victim.hurt(level.damageSources().magic(), 1);
        check(attacker.getHealth() == 10, "unattributed damage no heal");

        // An unenchanted sword gives rank 0, so health must stay at 10.
        attacker.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        victim.invulnerableTime = 0;
        victim.hurt(level.damageSources().mobAttack(attacker), 1);
        check(attacker.getHealth() == 10, "plain sword no heal");

        // change must return true when the set holds TTENCH_VAMPIRISM, and false for an empty set
        // with the same item, enchantment id and level 1.
        EnchanterSelection selection = new EnchanterSelection();
        check(selection.change(level.registryAccess(), new ItemStack(Items.DIAMOND_SWORD),
                Set.of("TTENCH_VAMPIRISM"), "ttinkerer:vampirism", 1), "research selection");
        check(!new EnchanterSelection().change(level.registryAccess(), new ItemStack(Items.DIAMOND_SWORD),
                Set.of(), "ttinkerer:vampirism", 1), "research required");

        } finally {
            // Runs even after a failed check, so the test mobs do not stay in the world.
            attacker.discard();
            victim.discard();
        }
        // Reached only when no check threw.
        System.out.println("TT VAMPIRISM AUDIT: ALL PASS (real damage/heal, both ranks, health clamp, source/item gates, original exclusivity, blood sword exclusion)");
    }
}
