/*
 * Runs a self-check over every enchanter cost entry in the ttinkerer namespace. For each entry it
 * selects the enchantment at level 1 and then at its maximum, starts an EnchanterProcess, and
 * ticks it to completion with a gold greatwood wand that is refilled every tick. It then verifies
 * the applied level, that the custom name survived, that the drained vis matches the selection,
 * and that one more tick changes nothing. The first failed check throws and ends the run, and a
 * final check expects exactly fourteen entries.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandData;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class EnchanterAddonCatalogAudit {
    private static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT addon catalog: " + label); }

    static void run(ServerLevel level) {
        Registry<Enchantment> registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        int count = 0;
        for (var source : EnchanterCosts.ENTRIES.entrySet()) {
            if (!source.getKey().startsWith("ttinkerer:")) continue;
            count++;
            // orElseThrow makes an unregistered ttinkerer enchantment fail the audit at once.
            Holder.Reference<Enchantment> entry = registry.getHolder(ResourceLocation.parse(source.getKey())).orElseThrow();
            // Picks an item each enchantment can go on, and every key not listed falls through to
            // a diamond sword.
            Item toolItem = switch (source.getKey()) {
                case "ttinkerer:ascent_boost", "ttinkerer:pounce" -> Items.DIAMOND_LEGGINGS;
                case "ttinkerer:slow_fall", "ttinkerer:shockwave" -> Items.DIAMOND_BOOTS;
                case "ttinkerer:auto_smelt", "ttinkerer:desintegrate", "ttinkerer:tunnel", "ttinkerer:shatter" -> Items.DIAMOND_PICKAXE;
                case "ttinkerer:quick_draw" -> Items.BOW;
                default -> Items.DIAMOND_SWORD;
            };
            ItemStack tool = new ItemStack(toolItem);
            // A numbered custom name lets a later check prove that enchanting keeps the item's
            // other components.
            tool.set(DataComponents.CUSTOM_NAME, Component.literal("Catalog " + count));
            EnchanterProcess process = new EnchanterProcess();
            var keys = Set.of(source.getValue().research());
            check(process.change(level, tool, keys, source.getKey(), 1)
                            && process.change(level, tool, keys, source.getKey(), entry.value().getMaxLevel()) && process.start(),
                    "select/start " + source.getKey());
            AspectList selected = process.selection.total();
            ItemStack wand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
            var primals = Aspect.getPrimalAspects().toArray(Aspect[]::new);
            int[] paid = new int[primals.length];
            // ticks only advances while the process is working, so the loop ends on completion or
            // after at most 5000 iterations.
            for (int ticks = 0; process.working() && ticks++ < 5000;) {
                int[] before = new int[primals.length];
                // Each primal is topped up by 50 before the baseline is read, so the refill is
                // never counted as payment and the wand does not run dry.
                for (int i = 0; i < primals.length; i++) { WandData.add(wand, primals[i], 50, true); before[i] = WandData.get(wand, primals[i]); }
                process.tick(level, tool, wand, true);
                for (int i = 0; i < primals.length; i++) paid[i] += before[i] - WandData.get(wand, primals[i]);
            }
            check(!process.working() && tool.getEnchantmentLevel(entry) == entry.value().getMaxLevel(), "applied max rank " + source.getKey());
            check(tool.getHoverName().getString().equals("Catalog " + count), "name preserved");
            // The expected cost per primal is the selected amount times the truncated percentage
            // modifier, so 3 points with a modifier of 0.9 expect 3 * 90 = 270 drained.
            for (int i = 0; i < primals.length; i++) check(paid[i] == selected.getAmount(primals[i]) * (int) (100F * WandData.craftingModifier(wand, null, primals[i])), "exact paid primal cost " + source.getKey() + " " + primals[i]);
            ItemStack immutable = tool.copy();
            // An extra tick after completion must leave the tool identical, showing the
            // enchantment is applied only once.
            process.tick(level, tool, wand, true);
            check(ItemStack.isSameItemSameComponents(tool, immutable), "one-time completion " + source.getKey());
        }
        check(count == 14, "all fourteen original addon enchantments covered");
        System.out.println("TT ADDON CATALOG AUDIT: ALL PASS (all14 registered, research/item selection, max ranks, actual paid process, exact primal costs, component preservation, completion once)");
    }
}
