/*
 * Registers the XP talisman's research entry, with a text page and an infusion-crafting page, and
 * then the infusion recipe that makes the talisman. register builds both through the FocusResearch
 * and MagnetResearch helpers and keeps no state of its own.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/** Research "XP_TALISMAN" and its infusion recipe. */
final class XPTalismanResearch {
    private XPTalismanResearch() {}

    static void register() {
        // The entry has CLEANSING_TALISMAN as its visible parent and INFUSION as a hidden one. Its
        // second page is an infusion-crafting page under the same key as the recipe registered
        // below.
        FocusResearch.entry("XP_TALISMAN", new ItemStack(ThaumicTinkererModern.XP_TALISMAN.get()),
                new AspectList().add(Aspect.MIND, 2).add(Aspect.HUNGER, 1).add(Aspect.EXCHANGE, 1), -4, 5, 3)
                .setParents("CLEANSING_TALISMAN").setParentsHidden("INFUSION")
                .setPages(FocusResearch.text("XP_TALISMAN", 0), MagnetResearch.page("XP_TALISMAN", ResearchPage.PageType.INFUSION_CRAFTING))
                .registerResearchItem();
        // A gold ingot ringed by bottles o' enchanting, dark quartz and an emerald.
        FocusResearch.infusion("XP_TALISMAN", ThaumicTinkererModern.XP_TALISMAN::get, 3,
                new AspectList().add(Aspect.MIND, 15).add(Aspect.HUNGER, 10).add(Aspect.EXCHANGE, 10),
                () -> Items.GOLD_INGOT, List.of(() -> Items.EXPERIENCE_BOTTLE, ThaumicTinkererModern.DARK_QUARTZ::get,
                        () -> Items.EMERALD, ThaumicTinkererModern.DARK_QUARTZ::get));
    }
}
