/*
 * Builds the creative tab. Prefilled wands come first: the thaumium/silverwood wand always, and
 * the ichor wand only when KamiStartupConfig.enabled() is true. Next comes every item from
 * ThaumicTinkererModern.itemEntries(), expanded into its variants or left out by type, and this
 * part is sorted by display name. Only that second part is sorted, so the wands always stay at the
 * front.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import thaumcraft.api.aspects.Aspect;

final class TinkererCreativeTab {
    /**
     * Builds a wand from the kami or plain cap and rod parts, then adds each primal aspect: 100000
     * per aspect for the kami wand, 10000 otherwise.
     */
    private static ItemStack wand(boolean kami) {
        ItemStack stack = WandParts.make(WandParts.CAPS.get(kami ? "ICHOR" : "thaumium"),
                WandParts.RODDEFS.get(kami ? "ICHORCLOTH" : "silverwood"));
        for (Aspect aspect : Aspect.getPrimalAspects()) {
            WandData.add(stack, aspect, kami ? 100000 : 10000, true);
        }
        return stack;
    }

    static ItemStack icon() {
        return wand(KamiStartupConfig.enabled());
    }

    static List<ItemStack> contents() {
        ArrayList<ItemStack> result = new ArrayList<>();
        result.add(wand(false));
        if (KamiStartupConfig.enabled()) {
            result.add(wand(true));
        }

        ArrayList<ItemStack> queue = new ArrayList<>();
        ThaumicTinkererModern.itemEntries().forEach(entry -> {
            Item item = entry.get();
            // Seeds show up only as one stack per primal aspect, never as the bare item.
            if (item instanceof InfusedSeedsItem) {
                for (Aspect aspect : Aspect.getPrimalAspects()) {
                    queue.add(InfusedSeedsItem.stack(aspect));
                }
            } else if (item instanceof SoulMouldItem) {
                // A soul mould shows up as one blank stack plus one stack for each type in
                // MobAspects.SUMMON_ORDER, with the type stored under "pattern" in custom data.
                queue.add(new ItemStack(item));
                for (String type : MobAspects.SUMMON_ORDER) {
                    ItemStack mould = new ItemStack(item);
                    CustomData.update(DataComponents.CUSTOM_DATA, mould,
                            tag -> tag.putString("pattern", type));
                    queue.add(mould);
                }
            } else if (!(item instanceof InfusedInkwellItem) && !(item instanceof LegacyCropEggItem)
                    && (!(item instanceof MobAspectItem aspect) || aspect.form != 1)) {
                queue.add(new ItemStack(item));
            }
        });
        // Case-insensitive, so "apple" and "Apple" compare as equal.
        queue.sort((left, right) -> left.getHoverName().getString()
                .compareToIgnoreCase(right.getHoverName().getString()));
        result.addAll(queue);
        return result;
    }
}
