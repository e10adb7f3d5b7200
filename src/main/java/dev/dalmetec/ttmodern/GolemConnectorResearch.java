/*
 * Registers the golem connector's arcane recipe and its research entry, and audit() checks that
 * both were registered as expected. register() builds the 3x3 ingredient grid once and uses it
 * twice: as ingredients for the recipe entry and as predicates for the ArcanePattern. It adds that
 * entry to ThaumicTinkererModern.ARCANE_RECIPES and registers a research item whose name and text
 * are looked up from translation keys. audit() reads the research back through ResearchCategories
 * and the recipe through ArcaneRecipes.entries(). It therefore passes only after registration has
 * reached both, and it throws IllegalStateException at the first mismatch.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.Golemancy;
import dev.dalmetec.tc4modern.GreatwoodLogBlock;
import dev.dalmetec.tc4modern.TC4Modern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

final class GolemConnectorResearch {
    static void register() {
        Ingredient w = Ingredient.of(new ItemLike[] { TC4Modern.GREATWOOD_LOG.get() });
        Ingredient f = Ingredient.of(new ItemLike[] { Items.REDSTONE_BLOCK });
        Ingredient s = Ingredient.of(new ItemLike[] { Items.ENDER_PEARL });
        Ingredient bell = Ingredient.of(new ItemLike[] { Golemancy.BELL.get() });
        // The grid is read row by row: log, redstone, log / pearl, bell, pearl / log, redstone,
        // log.
        List<Ingredient> ingredients = List.of(w, f, w, s, bell, s, w, f, w);
        ArrayList<Predicate<ItemStack>> predicates = new ArrayList<>();
        // The predicates keep the same slot order as the ingredients, so pattern slot i tests
        // ingredient i.
        for (Ingredient ingredient : ingredients) predicates.add(ingredient::test);
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry("GOLEM_CONNECTOR",
                "GOLEM_CONNECTOR", 3, 3, ingredients, new ItemStack(GolemConnector.ITEM.get()),
                new AspectList().add(Aspect.AIR, 20).add(Aspect.ORDER, 5).add(Aspect.ENTROPY, 15),
                new ArcanePattern("GOLEM_CONNECTOR", 3, 3, predicates).setMirrored(true)));
        // The anonymous subclass resolves its name and text from language keys on every call. The
        // chained calls that follow set the visible and hidden parents and add six pages, with the
        // two recipe pages at indexes 1 and 3, which audit() checks.
        new ResearchItem("GOLEM_CONNECTOR", "THAUMICTINKERER",
                new AspectList().add(Aspect.ORDER, 1).add(Aspect.TRAVEL, 2).add(Aspect.TOOL, 1),
                1, 0, 0, new ItemStack(GolemConnector.ITEM.get())) {
            @Override public String getName() {
                return Component.translatable("ttresearch.name.GOLEM_CONNECTOR").getString();
            }

            public String getText() {
                return Component.translatable("ttresearch.lore.GOLEM_CONNECTOR").getString();
            }
        }.setParents("PERIPHERALS").setParentsHidden("GOLEMBELL").setConcealed().setRound()
                .setPages(text(0), arcane("GOLEM_CONNECTOR"), text(1), arcane("INTERFACE1"), text(2),
                        text(3)).registerResearchItem();
    }

    /**
     * Page numbers 0 to 3 give keys such as ttresearch.page.GOLEM_CONNECTOR.2.
     */
    private static ResearchPage text(int page) {
        return new ResearchPage("ttresearch.page.GOLEM_CONNECTOR." + page);
    }

    /**
     * A recipe page has empty text; the page type and recipe key select which arcane recipe the
     * book shows.
     */
    private static ResearchPage arcane(String key) {
        ResearchPage page = new ResearchPage("");
        page.type = ResearchPage.PageType.ARCANE_CRAFTING;
        page.recipeKey = key;
        return page;
    }

    static void audit() {
        ResearchItem research = ResearchCategories.getResearch("GOLEM_CONNECTOR");
        // The expected values are column 1, row 0, complexity 1, round and concealed, one visible
        // and one hidden parent, and the aspect tags ORDER 1, TRAVEL 2 and TOOL 1.
        if (research == null || research.displayColumn != 1 || research.displayRow != 0
                || research.getComplexity() != 1 || !research.isRound() || !research.isConcealed()
                || !Arrays.equals(research.parents, new String[] { "PERIPHERALS" })
                || !Arrays.equals(research.parentsHidden, new String[] { "GOLEMBELL" })
                || research.tags.getAmount(Aspect.ORDER) != 1 || research.tags.getAmount(Aspect.TRAVEL) != 2
                || research.tags.getAmount(Aspect.TOOL) != 1)
            throw new IllegalStateException("Golem connector original research dependencies/tags");
        ResearchPage[] pages = research.getPages();
        if (pages.length != 6 || !"GOLEM_CONNECTOR".equals(pages[1].recipeKey)
                || !"INTERFACE1".equals(pages[3].recipeKey))
            throw new IllegalStateException("Golem connector six original book pages");
        // orElseThrow throws NoSuchElementException if no recipe with this key was registered.
        ArcaneRecipes.Entry recipe = ArcaneRecipes.entries().stream()
                .filter(r -> r.key().equals("GOLEM_CONNECTOR")).findFirst().orElseThrow();
        Item log = ((GreatwoodLogBlock) TC4Modern.GREATWOOD_LOG.get()).asItem();
        Item red = Items.REDSTONE_BLOCK, pearl = Items.ENDER_PEARL, bell = Golemancy.BELL.get();
        List<Item> expected = List.of(log, red, log, pearl, bell, pearl, log, red, log);
        ArrayList<ItemStack> grid = new ArrayList<>();
        // Each slot is tested on its own with a one-item stack of its expected item, and the
        // stacks are kept so the whole grid can be matched next.
        for (int i = 0; i < 9; i++) {
            ItemStack stack = new ItemStack(expected.get(i));
            grid.add(stack);
            if (!recipe.ingredients().get(i).test(stack))
                throw new IllegalStateException("Golem recipe ingredient " + i);
        }
        // Matching with the research key known must succeed and with an empty set must fail, which
        // shows the recipe is gated behind this research.
        if (!recipe.output().is(GolemConnector.ITEM.get()) || recipe.output().getCount() != 1
                || recipe.cost().getAmount(Aspect.AIR) != 20 || recipe.cost().getAmount(Aspect.ORDER) != 5
                || recipe.cost().getAmount(Aspect.ENTROPY) != 15
                || !recipe.matches(grid, Set.of("GOLEM_CONNECTOR"))
                || recipe.matches(grid, Set.of()))
            throw new IllegalStateException("Golem recipe output/cost/research gate");
        // A stick in the bell slot must not match.
        grid.set(4, new ItemStack(Items.STICK));
        if (recipe.matches(grid, Set.of("GOLEM_CONNECTOR")))
            throw new IllegalStateException("Golem recipe wrong bell accepted");
        System.out.println("TT GOLEM CONNECTOR RESEARCH AUDIT: ALL PASS (original parents,tags,coordinates,six pages,exact ingredients,vis costs,output,research gate,wrong ingredient)");
    }
}
