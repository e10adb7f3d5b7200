/*
 * Checks the quick draw enchantment on the server: its registry entry, its compatibility with
 * punch and power, and how it speeds up bow drawing. For ranks 1 and 2, twenty synthetic use-tick
 * events for an enchanted bow are posted through the NeoForge event bus, and each resulting
 * duration is compared with the cadence expected from the handler. It then confirms that an
 * unenchanted bow and an enchanted sword keep their duration, and that enchanter selection accepts
 * quick draw only with its research key. A failed check throws IllegalStateException.
 */
package dev.dalmetec.ttmodern;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

final class QuickDrawAudit {
    private static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT quick draw: " + label); }

    static void run(ServerLevel level) {
        Registry<Enchantment> registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Holder.Reference<Enchantment> enchant = registry.getHolderOrThrow(QuickDrawEnchantment.KEY);
        // Requires max level 2 and that the enchantment is absent from the enchanting-table tag.
        check(enchant.value().getMaxLevel() == 2 && !enchant.is(EnchantmentTags.IN_ENCHANTING_TABLE), "rank and acquisition");
        check(!Enchantment.areCompatible(enchant, registry.getHolderOrThrow(Enchantments.PUNCH))
                && Enchantment.areCompatible(enchant, registry.getHolderOrThrow(Enchantments.POWER)), "punch excluded, power allowed");

        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.getInventory().clearContent();
        for (int rank = 1; rank <= 2; rank++) {
            ItemStack bow = new ItemStack(Items.BOW);
            bow.enchant(enchant, rank);
            player.setItemInHand(InteractionHand.MAIN_HAND, bow);
            // For a vanilla bow this is 72000, which is both the starting duration and the
            // reference for counting elapsed ticks.
            int maximum = bow.getUseDuration(player), remaining = maximum;
            for (int tick = 0; tick < 20; tick++) {
                int before = remaining;
                LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(player, bow, remaining);
                NeoForge.EVENT_BUS.post(event);
                // The handler takes one extra tick when the elapsed ticks are a multiple of 6 -
                // rank. At rank 1 the first event has before 72000 and elapsed 0, so expected is
                // 71999. The next event starts at 71998 with elapsed 2, so there is no skip.
                int expected = before - (((maximum - before) % (6 - rank)) == 0 ? 1 : 0);
                check(event.getDuration() == expected, "original cadence rank" + rank + " tick" + tick);
                // Subtracting one copies the normal countdown of one tick between events.
                remaining = event.getDuration() - 1;
            }
            // The skip at elapsed 0 alone pushes the total past 20 after twenty events; the damage
            // check shows that the handler causes no wear.
            check(maximum - remaining > 20 && bow.getDamageValue() == 0, "draw accelerated without wear");
        }

        ItemStack plain = new ItemStack(Items.BOW);
        player.setItemInHand(InteractionHand.MAIN_HAND, plain);
        // With no enchantment the rank is 0, so the handler returns without changing 72000.
        LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(player, plain, 72000);
        NeoForge.EVENT_BUS.post(event);
        check(event.getDuration() == 72000, "plain bow unaffected");
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.enchant(enchant, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // The sword carries the enchantment but is not a BowItem, so it is filtered out.
        event = new LivingEntityUseItemEvent.Tick(player, sword, 72000);
        NeoForge.EVENT_BUS.post(event);
        check(event.getDuration() == 72000, "non-bow unaffected");

        EnchanterSelection selection = new EnchanterSelection();
        // Selection is expected to succeed with TTENCH_QUICK_DRAW in the research set and to fail
        // with an empty set.
        check(selection.change(level.registryAccess(), plain, Set.of("TTENCH_QUICK_DRAW"), "ttinkerer:quick_draw", 1), "researched bow selection");
        check(!new EnchanterSelection().change(level.registryAccess(), plain, Set.of(), "ttinkerer:quick_draw", 1), "research gate");
        player.getInventory().clearContent();
        System.out.println("TT QUICK DRAW AUDIT: ALL PASS (rank, exclusivity, native use events, exact cadence, research, bow-only)");
    }
}
