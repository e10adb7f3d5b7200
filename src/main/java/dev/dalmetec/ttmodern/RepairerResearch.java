/*
 * Registers the REPAIRER research and its infusion in one call. The entry gets SPELL_CLOTH as its
 * shown parent, INFUSION and THAUMIUM as hidden parents, and a text page plus an infusion page.
 * The infusion then turns an anvil into the repairer.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/** Research "REPAIRER" and its infusion recipe. */
final class RepairerResearch {
    private RepairerResearch() {}

    static void register() {
        // The three trailing numbers go to FocusResearch.entry unchanged, after the item icon and
        // the research aspects.
        FocusResearch.entry("REPAIRER", new ItemStack(ThaumicTinkererModern.REPAIRER.get()),
                new AspectList().add(Aspect.TOOL, 2).add(Aspect.CRAFT, 1).add(Aspect.ORDER, 1), 5, 1, 3)
                .setParents("SPELL_CLOTH").setParentsHidden("INFUSION", "THAUMIUM")
                .setPages(FocusResearch.text("REPAIRER", 0), MagnetResearch.page("REPAIRER", ResearchPage.PageType.INFUSION_CRAFTING))
                .registerResearchItem();
        // An anvil ringed by two thaumium ingots and two obsidian tiles.
        Supplier<Item> tile = () -> FocusResearch.item("obsidian_tile");
        // Every ingredient is a supplier, so no item is looked up while this method runs; 4 is
        // passed through as given.
        FocusResearch.infusion("REPAIRER", () -> ThaumicTinkererModern.REPAIRER.get().asItem(), 4,
                new AspectList().add(Aspect.TOOL, 20).add(Aspect.CRAFT, 20).add(Aspect.ORDER, 10),
                () -> Items.ANVIL, List.of(TC4Modern.THAUMIUM::get, tile, TC4Modern.THAUMIUM::get, tile));
    }
}
