/*
 * Registers the aspect analyzer's research entry and its arcane recipe through the FocusResearch
 * helpers. register keeps no state. The entry is built by chained setters and ends in
 * registerResearchItem. The 3x3 recipe is then added under the same "ASPECT_ANALYZER" key, with
 * the analyzer item as its output.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/** Research "ASPECT_ANALYZER" under the PERIPHERALS root, and the analyzer's arcane recipe. */
final class AspectAnalyzerResearch {
    private AspectAnalyzerResearch() {}

    static void register() {
        // The research costs Senses 2, Mind 1 and Mechanism 1. Its pages come in order: one text
        // page, then the arcane crafting page.
        FocusResearch.entry("ASPECT_ANALYZER", new ItemStack(AspectAnalyzer.ITEM.get()),
                new AspectList().add(Aspect.SENSES, 2).add(Aspect.MIND, 1).add(Aspect.MECHANISM, 1), -1, 2, 1)
                .setParents("PERIPHERALS").setRound()
                .setPages(FocusResearch.text("ASPECT_ANALYZER", 0),
                        MagnetResearch.page("ASPECT_ANALYZER", ResearchPage.PageType.ARCANE_CRAFTING))
                .registerResearchItem();
        // Row by row: log/order shard/log, redstone/comparator/redstone, log/order shard/log.
        Ingredient log = Ingredient.of(TC4Modern.GREATWOOD_LOG.get());
        Ingredient order = Ingredient.of(TC4Modern.SHARDS.get(4).get());
        Ingredient redstone = Ingredient.of(Items.REDSTONE);
        // The nine ingredients are read row-major into a 3-wide, 3-high grid, so reordering the
        // list changes the shape; crafting also costs Air 10, Order 10 and Entropy 5 vis.
        FocusResearch.arcane("ASPECT_ANALYZER", "ASPECT_ANALYZER", 3, 3,
                List.of(log, order, log, redstone, Ingredient.of(Items.COMPARATOR), redstone, log, order, log),
                new ItemStack(AspectAnalyzer.ITEM.get()),
                new AspectList().add(Aspect.AIR, 10).add(Aspect.ORDER, 10).add(Aspect.ENTROPY, 5));
    }
}
