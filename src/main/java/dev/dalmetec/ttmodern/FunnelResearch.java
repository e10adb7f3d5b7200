/*
 * Registers the FUNNEL research entry and the arcane recipe it displays. The research item
 * resolves its name and lore from translation keys each time they are requested. Its second page
 * is an arcane-crafting page keyed "FUNNEL", the same key given to the ArcaneRecipes.Entry added
 * below. The recipe is a 3-wide, 1-high row whose pattern predicates are built from the same
 * ingredient list the entry stores.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.TC4Modern;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

final class FunnelResearch {
    static void register() {
        // This page has empty text and becomes the recipe page once its type and recipeKey are
        // set.
        ResearchPage recipe = new ResearchPage("");
        recipe.type = ResearchPage.PageType.ARCANE_CRAFTING;
        recipe.recipeKey = "FUNNEL";
        // The anonymous subclass resolves its name and text through Component.translatable on
        // every call, so they follow the client's current language.
        new ResearchItem("FUNNEL", "THAUMICTINKERER",
                new AspectList().add(Aspect.TOOL, 1).add(Aspect.TRAVEL, 2), 0, -7, 1,
                new ItemStack(ThaumicTinkererModern.FUNNEL.get())) {
            @Override
            public String getName() {
                return Component.translatable("ttresearch.name.FUNNEL").getString();
            }

            public String getText() {
                return Component.translatable("ttresearch.lore.FUNNEL").getString();
            }
        }.setParentsHidden("DISTILESSENTIA")
                .setParents("BRIGHT_NITOR")
                .setConcealed()
                .setSecondary()
                .setPages(new ResearchPage("ttresearch.page.FUNNEL.0"), recipe)
                .registerResearchItem();

        // Inputs are stone, thaumium and stone, left to right in the single row.
        List<Ingredient> recipeInput = List.of(
                Ingredient.of(Items.STONE), Ingredient.of(TC4Modern.THAUMIUM.get()),
                Ingredient.of(Items.STONE));
        ArrayList<Predicate<ItemStack>> recipePattern = new ArrayList<>();
        // Each predicate is the matching Ingredient's test, added in input order, so the pattern
        // and the entry describe the same slots.
        for (Ingredient ingredient : recipeInput) recipePattern.add(ingredient::test);
        // Width 3 and height 1 match the pattern's dimensions; the vis cost is 1 ORDER and 1
        // ENTROPY.
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry(
                "FUNNEL", "FUNNEL", 3, 1, recipeInput,
                new ItemStack(ThaumicTinkererModern.FUNNEL.get()),
                new AspectList().add(Aspect.ORDER, 1).add(Aspect.ENTROPY, 1),
                new ArcanePattern("FUNNEL", 3, 1, recipePattern).setMirrored(true)));
    }
}
