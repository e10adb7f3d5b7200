/*
 * Registers the platform's research entry and its arcane crafting recipe, which share the key
 * PLATFORM. The research shows a text page and then an arcane crafting page that refers to that
 * recipe key. The recipe is added to ARCANE_RECIPES as an entry holding the ingredient list
 * together with an ArcanePattern built from matching slot predicates. Both parts call
 * ThaumicTinkererModern.PLATFORM.get(), so that item must be available when register runs.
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

final class PlatformResearch {
    static void register() {
        // This page gets an empty text key because its type and recipe key, not text, decide what
        // it shows.
        ResearchPage arcane = new ResearchPage("");
        arcane.type = ResearchPage.PageType.ARCANE_CRAFTING;
        arcane.recipeKey = "PLATFORM";
        new ResearchItem("PLATFORM", "THAUMICTINKERER",
                new AspectList().add(Aspect.SENSES, 2).add(Aspect.TREE, 1).add(Aspect.MOTION, 1),
                -2, 6, 3, new ItemStack((ItemLike) ThaumicTinkererModern.PLATFORM.get())) {
            // Name and lore are translated each time they are asked for, so they follow the
            // current language.
            @Override
            public String getName() {
                return Component.translatable("ttresearch.name.PLATFORM").getString();
            }

            public String getText() {
                return Component.translatable("ttresearch.lore.PLATFORM").getString();
            }
        }.setParents("CLEANSING_TALISMAN")
                .setConcealed()
                .setSecondary()
                .setPages(new ResearchPage("ttresearch.page.PLATFORM.0"), arcane)
                .registerResearchItem();

        // The six entries fill the 3 by 2 size given below in list order: empty, silverwood,
        // empty, then greatwood, empty, greatwood.
        List<Ingredient> pattern = List.of(
                Ingredient.EMPTY,
                Ingredient.of(FocusResearch.item("silverwood_planks")),
                Ingredient.EMPTY,
                Ingredient.of(FocusResearch.item("greatwood_planks")),
                Ingredient.EMPTY,
                Ingredient.of(FocusResearch.item("greatwood_planks"))
        );
        // Empty slots become null entries in the arcane pattern
        ArrayList<Predicate<ItemStack>> slotMatchers = new ArrayList<>();
        for (Ingredient ingredient : pattern) {
            // Each non-empty slot wraps Ingredient.test, and the list keeps the same order as
            // pattern.
            slotMatchers.add(ingredient.isEmpty() ? null : (Predicate<ItemStack>) ingredient::test);
        }
        // The recipe yields two platforms for 2 air and 4 entropy, and setMirrored(true) also
        // accepts the pattern flipped left to right.
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry(
                "PLATFORM", "PLATFORM", 3, 2, pattern, new ItemStack((ItemLike) ThaumicTinkererModern.PLATFORM.get(), 2),
                new AspectList().add(Aspect.AIR, 2).add(Aspect.ENTROPY, 4),
                new ArcanePattern("PLATFORM", 3, 2, slotMatchers).setMirrored(true)
        ));
    }
}
