/*
 * Registers the MAGNETS research and then the recipes its pages point to by key: two arcane
 * recipes and one crucible recipe. Both recipe pages and recipe entries use the same key strings,
 * so renaming one side breaks the page link. Every recipe calls get() on registered objects, so
 * register needs those registrations bound first.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.TC4Modern;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

final class MagnetResearch {
    /**
     * Empty text: the page type and recipeKey alone make it a recipe page.
     */
    static ResearchPage page(String key, ResearchPage.PageType type) {
        ResearchPage page = new ResearchPage("");
        page.type = type;
        page.recipeKey = key;
        return page;
    }

    static void register() {
        // In the Thaumcraft ResearchItem constructor, -6 and 3 are the display column and row and
        // the next 3 is the complexity.
        new ResearchItem("MAGNETS", "THAUMICTINKERER",
                new AspectList().add(Aspect.MECHANISM, 2).add(Aspect.MOTION, 1).add(Aspect.SENSES, 1),
                -6, 3, 3, new ItemStack(ThaumicTinkererModern.MAGNET.get())) {
            // Resolves the translation when called rather than storing a fixed string.
            @Override public String getName() { return Component.translatable("ttresearch.name.MAGNETS").getString(); }
            public String getText() { return Component.translatable("ttresearch.lore.MAGNETS").getString(); }
        }.setParents(new String[]{"INTERFACE"}).setParentsHidden(new String[]{"FOCUS_TELEKINESIS"}).setConcealed()
                .setPages(new ResearchPage[]{
                        new ResearchPage("ttresearch.page.MAGNETS.0"),
                        new ResearchPage("ttresearch.page.MAGNETS.1"),
                        page("MAGNET", ResearchPage.PageType.ARCANE_CRAFTING),
                        page("MOB_MAGNET", ResearchPage.PageType.ARCANE_CRAFTING),
                        page("MAGNETS", ResearchPage.PageType.CRUCIBLE_CRAFTING)}).registerResearchItem();
        // Both magnets share one shape and differ only in the metal: iron for the item magnet,
        // copper for the mob magnet.
        arcane("MAGNET", Items.IRON_INGOT, ThaumicTinkererModern.MAGNET.get().asItem());
        arcane("MOB_MAGNET", Items.COPPER_INGOT, ThaumicTinkererModern.MOB_MAGNET.get().asItem());
        // The crucible turns an ender pearl into a soul mould, filed under the research's own key.
        ThaumicTinkererModern.CRUCIBLE_RECIPES.put("MAGNETS", new CrucibleRecipe("MAGNETS",
                new ItemStack(ThaumicTinkererModern.SOUL_MOULD.get()),
                Ingredient.of(Items.ENDER_PEARL),
                new AspectList().add(Aspect.BEAST, 4).add(Aspect.MIND, 8).add(Aspect.SENSES, 8)));
    }

    static void arcane(String key, Item metal, Item output) {
        Ingredient wood = Ingredient.of(FocusResearch.item("greatwood_log"));
        // Row-major 3x3: empty, metal, empty; shard 0, metal, shard 3; wood, telekinesis focus,
        // wood.
        var shape = List.of(Ingredient.EMPTY, Ingredient.of(metal), Ingredient.EMPTY,
                Ingredient.of(TC4Modern.SHARDS.get(0).get()), Ingredient.of(metal),
                Ingredient.of(TC4Modern.SHARDS.get(3).get()), wood,
                Ingredient.of(ThaumicTinkererModern.FOCUS_TELEKINESIS.get()), wood);
        ArrayList<Predicate<ItemStack>> predicates = new ArrayList<>();
        // Empty slots become null, keeping nine predicates aligned with the nine shape cells.
        for (Ingredient ingredient : shape) predicates.add(ingredient.isEmpty() ? null : ingredient::test);
        // A 3 by 3 grid with its vis cost; the pattern also accepts its left-right mirror image.
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry(key, "MAGNETS", 3, 3, shape,
                new ItemStack(output), new AspectList().add(Aspect.AIR, 20).add(Aspect.ORDER, 5)
                .add(Aspect.EARTH, 15).add(Aspect.ENTROPY, 5),
                new ArcanePattern("MAGNETS", 3, 3, predicates).setMirrored(true)));
    }
}
