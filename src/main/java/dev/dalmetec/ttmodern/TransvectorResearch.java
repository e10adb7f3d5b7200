/*
 * Registers the INTERFACE research entry and the two arcane recipes its pages show. The research
 * item translates its name and lore each time they are read, sets DARK_QUARTZ as its parent, and
 * alternates text pages with recipe pages built by arcane. recipe turns a row-major list of nine
 * items into matching ingredient and predicate lists.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.TC4Modern;

import java.util.ArrayList;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

final class TransvectorResearch {
        /**
         * The page carries no text, only the arcane crafting type and the recipe key it shows.
         */
        private static ResearchPage arcane(String key) {
                var page = new ResearchPage("");
                page.type = ResearchPage.PageType.ARCANE_CRAFTING;
                page.recipeKey = key;
                return page;
        }

        static void register() {
                new ResearchItem("INTERFACE", "THAUMICTINKERER",
                                new AspectList().add(Aspect.ENTROPY, 4).add(Aspect.ORDER, 4), -4, 2, 1,
                                new ItemStack(ThaumicTinkererModern.INTERFACE.get())) {
                        @Override public String getName() { return Component.translatable("ttresearch.name.INTERFACE").getString(); }

                        @Override public String getText() { return Component.translatable("ttresearch.lore.INTERFACE").getString(); }
                }.setParents("DARK_QUARTZ").setPages(new ResearchPage("ttresearch.page.INTERFACE.0"), arcane("INTERFACE"),
                        new ResearchPage("ttresearch.page.INTERFACE.1"), arcane("INTERFACE1"),
                        new ResearchPage("ttresearch.page.INTERFACE.2")).registerResearchItem();

                var stone = TC4Modern.ARCANE_STONE.get().asItem();
                // Read row by row: arcane stone in the corners, redstone above and below a central
                // ender pearl, and lapis to its left and right, costing 12 order and 16 entropy.
                recipe("INTERFACE", new ItemStack(ThaumicTinkererModern.INTERFACE.get()),
                                new AspectList().add(Aspect.ORDER, 12).add(Aspect.ENTROPY, 16), stone, Items.REDSTONE, stone,
                                Items.LAPIS_LAZULI, Items.ENDER_PEARL, Items.LAPIS_LAZULI, stone, Items.REDSTONE, stone);
                // A null leaves a cell empty; the connector uses two iron ingots, a stick and the
                // shard at index 4 of SHARDS in the lower left.
                recipe("INTERFACE1", new ItemStack(ThaumicTinkererModern.CONNECTOR.get()),
                                new AspectList().add(Aspect.ORDER, 2),
                                null, Items.IRON_INGOT, null,
                                null, Items.STICK, Items.IRON_INGOT,
                                TC4Modern.SHARDS.get(4).get(), null, null);
        }

        private static void recipe(String key, ItemStack result, AspectList cost, Item... items) {
                var ingredients = new ArrayList<Ingredient>();
                var predicates = new ArrayList<Predicate<ItemStack>>();
                for (var item : items) {
                        // Empty cells get Ingredient.EMPTY in the ingredient list but a null
                        // predicate in the pattern, keeping both lists at nine entries in the same
                        // order.
                        var ingredient = item == null ? Ingredient.EMPTY : Ingredient.of(item);
                        ingredients.add(ingredient);
                        predicates.add(item == null ? null : ingredient::test);
                }
                // Both recipes are filed under INTERFACE with a mirrored 3x3 pattern, so a
                // left-right flipped layout also matches.
                ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry(key, "INTERFACE", 3, 3, ingredients,
                                result, cost, new ArcanePattern("INTERFACE", 3, 3, predicates).setMirrored(true)));
        }
}
