/*
 * Drives real mob-attack damage through the strike enchantment handler, using a zombie and two
 * cows, and compares health loss and stored counters with exact figures. For each enchantment and
 * rank it equips a fresh sword, lands four hits on one cow and one on the other, then round-trips
 * the sword through the stack codec. Compatibility, the enchanter's research gate and the research
 * entry are checked last. The finally block discards the entities even when a check throws.
 */
package dev.dalmetec.ttmodern;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

/** Live audit of Focused Strike and Dispersed Strikes: all ranks, repeated hits, target switch, persistence and compatibility. */
final class StrikeEnchantmentAudit {
    private static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT strike enchants: " + label); }

    static void run(ServerLevel level) {
        var registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // The entities sit one block apart at a fixed spot high above normal terrain, with AI off
        // so none of them moves between hits. Adding them to the level gives them the ids that the
        // handler stores as the last target.
        var attacker = EntityType.ZOMBIE.create(level); var victim = EntityType.COW.create(level); var other = EntityType.COW.create(level);
        attacker.setNoAi(true); victim.setNoAi(true); other.setNoAi(true);
        attacker.setPos(25, 290, 25); victim.setPos(26, 290, 25); other.setPos(27, 290, 25);
        level.addFreshEntity(attacker); level.addFreshEntity(victim); level.addFreshEntity(other);
        try {
        // Raising the cap to 200 means that setting health to 100 before each hit leaves room for
        // every expected loss without a death.
        victim.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200); other.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        for (ResourceKey<Enchantment> key : List.of(StrikeEnchantments.FOCUSED, StrikeEnchantments.DISPERSED)) {
            var enchant = registry.getHolderOrThrow(key); check(enchant.value().getMaxLevel() == 5, "rank max");
            for (ResourceKey<Enchantment> next : List.of(Enchantments.UNBREAKING, Enchantments.KNOCKBACK, Enchantments.LOOTING))
                check(Enchantment.areCompatible(enchant, registry.getHolderOrThrow(next)), "allowed enchant " + next);
            check(!Enchantment.areCompatible(enchant, registry.getHolderOrThrow(Enchantments.SHARPNESS)) && !Enchantment.areCompatible(enchant, registry.getHolderOrThrow(VampirismEnchantment.KEY)), "forbidden enchants");
            for (int rank = 1; rank <= 5; rank++) {
                // A new sword per rank starts with no counter or stored target, so each rank's
                // sequence begins from scratch.
                var sword = new ItemStack(Items.DIAMOND_SWORD); sword.enchant(enchant, rank);
                // The unrelated key lets each check confirm that the handler rewrites custom data
                // without dropping other entries.
                CustomData.update(DataComponents.CUSTOM_DATA, sword, tag -> tag.putString("unrelated", "preserved"));
                attacker.setItemSlot(EquipmentSlot.MAINHAND, sword);
                for (int hit = 0; hit < 4; hit++) {
                    // Resetting invulnerableTime makes each hurt a fresh hit, so the immunity
                    // window left by the previous hit cannot limit it.
                    victim.setHealth(100); victim.invulnerableTime = 0;
                    check(victim.hurt(level.damageSources().mobAttack(attacker), 6), "real hit accepted");
                    // Expected loss from a 6-point hit: Focused halves the first hit to 3, and
                    // later hits become 3 + 1.5 × rank (rank 5 gives 10.5). Dispersed leaves the
                    // first hit at 6 and divides later ones by 3, giving 2 at every rank.
                    float expected = key == StrikeEnchantments.FOCUSED ?
                            (hit == 0 ? 3 : 3 + 1.5f * rank) :
                            (hit == 0 ? 6 : 2);
                    check(Math.abs(victim.getHealth() - (100 - expected)) < 1.0e-5, "exact damage rank"+rank+" hit"+hit+" " + key);
                    var data = sword.get(DataComponents.CUSTOM_DATA).copyTag();
                    // The stored counter must equal the hit index 0, 1, 2, 3, even though the
                    // damage uses a fixed count of 1 after the first hit.
                    check(data.getInt("TTEnchantSuccessiveStrike") == hit && data.getInt("TTEnchantLastTarget") == victim.getId() && data.getString("unrelated").equals("preserved"), "counter and unrelated data");
                }
                other.setHealth(100); other.invulnerableTime = 0; other.hurt(level.damageSources().mobAttack(attacker), 6);
                // Hitting the other cow resets the counter, so it takes the first-hit figures: 6
                // becomes 3 under Focused and stays 6 under Dispersed.
                check(other.getHealth() == (key == StrikeEnchantments.FOCUSED ? 97 : 94) && sword.get(DataComponents.CUSTOM_DATA).copyTag().getInt("TTEnchantSuccessiveStrike") == 0, "target switch resets sequence");
                // Round-trips the sword through the ItemStack codec.
                var saved = ItemStack.parseOptional(level.registryAccess(), (CompoundTag) sword.save(level.registryAccess()));
                check(saved.get(DataComponents.CUSTOM_DATA).equals(sword.get(DataComponents.CUSTOM_DATA)), "sequence persists in actual stack codec");
            }
        }
        for (String id : List.of("ttinkerer:focused_strike", "ttinkerer:dispersed_strikes")) {
            // The selection succeeds with only TTENCH_VAMPIRISM in the passed set. It is refused
            // when the set holds just the two strike keys.
            check(new EnchanterSelection().change(level.registryAccess(), new ItemStack(Items.DIAMOND_SWORD), Set.of("TTENCH_VAMPIRISM"), id, 1), "original machine vampirism gate " + id);
            check(!new EnchanterSelection().change(level.registryAccess(), new ItemStack(Items.DIAMOND_SWORD), Set.of("TTENCH_FOCUSED", "TTENCH_DISPERSED"), id, 1), "original catalog gate preserved " + id);
        }
        ResearchItem focused = ResearchCategories.getResearch("TTENCH_FOCUSED");
        check(focused != null && Arrays.asList(focused.parents).contains("TTENCH_VAMPIRISM") && focused.isSecondary(), "original book progression");
        check(!Enchantment.areCompatible(registry.getHolderOrThrow(StrikeEnchantments.FOCUSED), registry.getHolderOrThrow(StrikeEnchantments.DISPERSED)), "mutual exclusion");
        } finally {
            attacker.discard(); victim.discard(); other.discard();
        }
        System.out.println("TT STRIKE ENCHANT AUDIT: ALL PASS (both enchants/all ranks, real repeated hits, exact legacy local-counter behavior, target switch, persistence, compatibility)");
    }
}
