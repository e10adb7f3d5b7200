/*
 * Registers the levitator research entry under TT_LEVITATOR and the two recipes it unlocks. The
 * entry shows an intro page, the infusion page for the locomotive block and the arcane page for
 * the relay. The keys passed to MagnetResearch.page match the recipe keys added to
 * INFUSION_RECIPES and ARCANE_RECIPES below, and both recipes name KEY as their research.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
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

final class LocomotiveResearch {
    static final String KEY = "TT_LEVITATOR";

    static void register() {
        // The anonymous subclass resolves name and text through translation keys built on
        // LEVITATOR, not KEY, each time they are read.
        new ResearchItem(KEY, "THAUMICTINKERER",
            new AspectList().add(Aspect.MOTION, 2).add(Aspect.ORDER, 2),
            -7, 5, 3, new ItemStack(ThaumicTinkererModern.LOCOMOTIVE.get())) {
            @Override public String getName() {
                return Component.translatable("ttresearch.name.LEVITATOR").getString();
            }

            public String getText() {
                return Component.translatable("ttresearch.lore.LEVITATOR").getString();
            }
        }.setParents("MAGNETS").setParentsHidden("INFUSION").setSecondary().setPages(
            new ResearchPage("ttresearch.page.LEVITATOR.0"),
            MagnetResearch.page(KEY, ResearchPage.PageType.INFUSION_CRAFTING),
            MagnetResearch.page("LEVITATOR_RELAY", ResearchPage.PageType.ARCANE_CRAFTING)
        ).registerResearchItem();

        // Output, centre item and components are suppliers, so those items are looked up when the
        // recipe asks for them rather than at registration.
        ThaumicTinkererModern.INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe(KEY, KEY,
            () -> ThaumicTinkererModern.LOCOMOTIVE.get().asItem(), 4,
            new AspectList().add(Aspect.MOTION, 15).add(Aspect.ORDER, 20).add(Aspect.MAGIC, 15),
            () -> FocusResearch.item("levitator"), List.of(() -> Items.IRON_INGOT, () -> Items.FEATHER,
            () -> Items.IRON_INGOT, () -> FocusResearch.item("obsidian_tile"))));

        // Unlike the infusion suppliers, these items are resolved when register runs. The nine
        // ingredients form a 3x3 grid read row by row: log, fence, log / shard 0, iron, shard 3 /
        // log, fence, log.
        var wood = Ingredient.of(FocusResearch.item("greatwood_log"));
        var fence = Ingredient.of(Items.OAK_FENCE);
        var ingredients = List.of(wood, fence, wood,
            Ingredient.of(TC4Modern.SHARDS.get(0).get()), Ingredient.of(Items.IRON_INGOT),
            Ingredient.of(TC4Modern.SHARDS.get(3).get()), wood, fence, wood);
        var predicates = new ArrayList<Predicate<ItemStack>>();
        // The pattern gets the same ingredients as predicates, in the same order, and is marked
        // mirrored.
        for (var ingredient : ingredients) predicates.add(ingredient::test);
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry("LEVITATOR_RELAY", KEY, 3, 3, ingredients,
            new ItemStack(ThaumicTinkererModern.LOCOMOTIVE_RELAY.get()),
            new AspectList().add(Aspect.AIR, 20).add(Aspect.ORDER, 5).add(Aspect.EARTH, 15),
            new ArcanePattern(KEY, 3, 3, predicates).setMirrored(true)));
    }
}
