/*
 * Registers the SUMMON research entry and its pages, one infusion recipe per mob aspect, and the
 * arcane recipe that crafts the summoning block.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.InfusionItemRecipes;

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

final class SummonResearch {
    static void register() {
        // Pages run: intro text, the SUMMON0 arcane page, a crafting page and an infusion page for
        // each aspect in MobAspects.ASPECTS, then a closing text page.
        java.util.ArrayList<ResearchPage> pages = new java.util.ArrayList<>();
        pages.add(new ResearchPage("ttresearch.page.SUMMON.0"));
        pages.add(MagnetResearch.page("SUMMON0", ResearchPage.PageType.ARCANE_CRAFTING));
        for (Aspect aspect : MobAspects.ASPECTS) {
            pages.add(MagnetResearch.page("ttinkerer:mob_aspect_" + aspect.getTag() + "_condensed",
                    ResearchPage.PageType.NORMAL_CRAFTING));
            pages.add(MagnetResearch.page("MOB_ASPECT_INFUSE_" + aspect.getTag(),
                    ResearchPage.PageType.INFUSION_CRAFTING));
            // The index 1 supplier is passed once and again as eight copies, index 2 once; the
            // recipe shares its key with the infusion page just added and asks for 10 of the
            // aspect.
            var condensed = MobAspects.ITEMS.get(aspect)[1];
            ThaumicTinkererModern.INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe(
                    "MOB_ASPECT_INFUSE_" + aspect.getTag(), "SUMMON",
                    MobAspects.ITEMS.get(aspect)[2]::get, 4, new AspectList().add(aspect, 10),
                    condensed::get, java.util.Collections.nCopies(8, condensed::get)));
        }
        pages.add(new ResearchPage("ttresearch.page.SUMMON.1"));
        // The anonymous subclass translates name and lore on each call; INFUSION is a hidden
        // parent beside BLOOD_SWORD.
        new ResearchItem("SUMMON", "THAUMICTINKERER", new AspectList()
                .add(Aspect.WEAPON, 1).add(Aspect.BEAST, 3).add(Aspect.MAGIC, 3),
                -5, 8, 3, new ItemStack(ThaumicTinkererModern.SUMMON.get())) {
            public String getName() { return Component.translatable("ttresearch.name.SUMMON").getString(); }
            public String getText() { return Component.translatable("ttresearch.lore.SUMMON").getString(); }
        }.setParents("BLOOD_SWORD").setParentsHidden("INFUSION")
                .setPages(pages.toArray(ResearchPage[]::new)).registerResearchItem();

        // wood holds the obsidian tile item; the six ingredients are three of it, then three
        // stone, for a 3 by 2 pattern.
        Ingredient wood = Ingredient.of(FocusResearch.item("obsidian_tile"));
        Ingredient stone = Ingredient.of(Items.STONE);
        List<Ingredient> ingredients = List.of(wood, wood, wood, stone, stone, stone);
        // The pattern's predicates test the same ingredients in the same order, and the recipe
        // costs 50 order and 50 entropy.
        ArrayList<Predicate<ItemStack>> predicates = new ArrayList<>();
        for (Ingredient ingredient : ingredients) predicates.add(ingredient::test);
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry("SUMMON0", "SUMMON", 3, 2, ingredients,
                new ItemStack(ThaumicTinkererModern.SUMMON.get()),
                new AspectList().add(Aspect.ORDER, 50).add(Aspect.ENTROPY, 50),
                new ArcanePattern("SUMMON", 3, 2, predicates).setMirrored(true)));
    }
}
