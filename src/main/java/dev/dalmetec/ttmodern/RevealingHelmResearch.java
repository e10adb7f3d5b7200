/*
 * Registers the revealing helm research entry and the arcane recipe it unlocks, both under the key
 * REVEALING_HELM. register builds a research item with two pages, a text page and an arcane
 * crafting page. It then adds a 2-by-1 recipe to the shared ARCANE_RECIPES list, so the crafting
 * page can find the recipe by that key.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

final class RevealingHelmResearch {
    static void register() {
        // Created with an empty key, the page becomes a recipe page only through the type and
        // recipeKey set next, and that key must match the entry added below.
        ResearchPage recipePage = new ResearchPage("");
        recipePage.type = ResearchPage.PageType.ARCANE_CRAFTING;
        recipePage.recipeKey = "REVEALING_HELM";
        new ResearchItem("REVEALING_HELM", "THAUMICTINKERER",
                new AspectList().add(Aspect.AURA, 2).add(Aspect.ARMOR, 1), 0, 0, 1,
                new ItemStack((ItemLike) ThaumicTinkererModern.REVEALING_HELM.get())) {
            // Name and text are resolved through translation keys on each call rather than once at
            // registration.
            @Override public String getName() { return Component.translatable("ttresearch.name.REVEALING_HELM").getString(); }
            @Override public String getText() { return Component.translatable("ttresearch.lore.REVEALING_HELM").getString(); }
        }.setParents("GOGGLES").setParentsHidden("THAUMIUM").setPages(
                new ResearchPage("ttresearch.page.REVEALING_HELM.0"),
                recipePage).registerResearchItem();

        // Order matters here: goggles fill the first of the two columns and the thaumium helmet
        // the second, matching width 2 and height 1 below.
        List<Ingredient> formationPattern = List.of(
                Ingredient.of(FocusResearch.item("goggles")),
                Ingredient.of(FocusResearch.item("thaumium_helmet")));
        ArrayList<Predicate<ItemStack>> predicates = new ArrayList<>();
        // The pattern gets the same ingredients as tests, in the same order, so both views of the
        // recipe agree.
        for (Ingredient ingredient : formationPattern) predicates.add(ingredient::test);
        AspectList aspects = new AspectList();
        // The cost is 5 of every primal aspect.
        for (Aspect aspect : Aspect.getPrimalAspects()) aspects.add(aspect, 5);
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry(
                "REVEALING_HELM", "REVEALING_HELM", 2, 1, formationPattern,
                new ItemStack((ItemLike) ThaumicTinkererModern.REVEALING_HELM.get()), aspects,
                new ArcanePattern("REVEALING_HELM", 2, 1, predicates)
                        .setMirrored(true)));
    }
}
