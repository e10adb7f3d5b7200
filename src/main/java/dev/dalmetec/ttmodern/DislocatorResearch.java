/*
 * Registers the Dislocator research entry and its arcane crafting recipe, but only when WarpConfig
 * allows mirror content. The research item is built fluently and registered first. A recipe entry
 * is then added to the shared ARCANE_RECIPES list under the same DISLOCATOR key that the
 * research's crafting page uses.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.WarpConfig;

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

final class DislocatorResearch {
    static void register() {
        // Returning here skips both the research and the recipe, so neither is added without the
        // other.
        if (!WarpConfig.allowMirrors()) return;
        new ResearchItem("DISLOCATOR", "THAUMICTINKERER", new AspectList().add(Aspect.TRAVEL, 2).add(Aspect.MECHANISM, 1).add(Aspect.ELDRITCH, 1),
                -6, 1, 3, new ItemStack(ThaumicTinkererModern.DISLOCATOR.get())) {
            // Name and lore are looked up through translation keys on each call rather than stored
            // as fixed strings.
            @Override public String getName() { return Component.translatable("ttresearch.name.DISLOCATOR").getString(); }
            public String getText() { return Component.translatable("ttresearch.lore.DISLOCATOR").getString(); }
        }.setConcealed().setParents("INTERFACE").setParentsHidden("MIRROR").setSecondary()
                .setPages(new ResearchPage("ttresearch.page.DISLOCATOR.0"), MagnetResearch.page("DISLOCATOR", ResearchPage.PageType.ARCANE_CRAFTING))
                .registerResearchItem();
        List<Ingredient> ingredients = List.of(Ingredient.of(FocusResearch.item("mirror_glass")), Ingredient.of(ThaumicTinkererModern.INTERFACE.get()), Ingredient.of(Items.COMPARATOR));
        ArrayList<Predicate<ItemStack>> predicates = new ArrayList<>();
        // Each predicate is a method reference to the Ingredient at the same index, so pattern
        // slot i and ingredient i always test the same item, and both keep the list's order.
        for (Ingredient ingredient : ingredients) predicates.add(ingredient::test);
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry("DISLOCATOR", "DISLOCATOR", 1, 3, ingredients,
                new ItemStack(ThaumicTinkererModern.DISLOCATOR.get()), new AspectList().add(Aspect.EARTH, 5).add(Aspect.ENTROPY, 5),
                new ArcanePattern("DISLOCATOR", 1, 3, predicates).setMirrored(true)));
    }
}
