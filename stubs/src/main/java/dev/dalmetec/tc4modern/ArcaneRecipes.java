// Stand-in for the base mod's ArcaneRecipes (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;

/** The arcane worktable recipes: base entries (a wand assembly per cap and rod) and what addons merge in. */
public final class ArcaneRecipes {
    /**
     * One recipe: ingredients row by row in a width x height shape, the output, the vis cost and
     * the research keys that must all be known (by default just {@code research}).
     */
    public record Entry(String key, String research, int width, int height, List<Ingredient> ingredients,
                        ItemStack output, AspectList cost, ArcanePattern pattern, Set<String> gates) {
        public Entry(String key, String research, int width, int height, List<Ingredient> ingredients,
                     ItemStack output, AspectList cost, ArcanePattern pattern) {
            this(key, research, width, height, ingredients, output, cost, pattern, Set.of(research));
        }

        /** The grid is nine stacks row by row; every gate must be in the known research. */
        public boolean matches(List<ItemStack> grid, Set<String> known) {
            return known.containsAll(gates) && pattern.matches(grid);
        }
    }

    private ArcaneRecipes() {}

    /** A fresh list of all recipes, built from the wand parts registered at the time of the call. */
    public static List<Entry> entries() {
        List<Entry> result = new ArrayList<>();
        for (WandParts.Cap cap : WandParts.CAPS.values())
            for (WandParts.Rod rod : WandParts.RODDEFS.values()) result.add(wand(cap, rod));
        return Collections.unmodifiableList(result);
    }

    /** The first recipe matching the grid with this research known, or null. */
    public static Entry find(List<ItemStack> grid, Set<String> known) {
        for (Entry entry : entries()) if (entry.matches(grid, known)) return entry;
        return null;
    }

    /** Caps in the top-right and bottom-left cells, the rod in the centre; costs cap x rod of each primal. */
    private static Entry wand(WandParts.Cap cap, WandParts.Rod rod) {
        Item capItem = cap.item().get(), rodItem = rod.item().get();
        List<Ingredient> ingredients = new ArrayList<>(Collections.nCopies(9, Ingredient.EMPTY));
        List<Predicate<ItemStack>> cells = new ArrayList<>(Collections.nCopies(9, (Predicate<ItemStack>) null));
        for (int slot : new int[]{2, 6}) {
            ingredients.set(slot, Ingredient.of(capItem));
            cells.set(slot, stack -> stack.is(capItem));
        }
        ingredients.set(4, Ingredient.of(rodItem));
        cells.set(4, stack -> stack.is(rodItem));
        AspectList cost = new AspectList();
        for (Aspect aspect : Aspect.getPrimalAspects()) cost.add(aspect, cap.craftCost() * rod.craftCost());
        String key = "WAND_" + cap.tag() + "_" + rod.tag();
        return new Entry(key, cap.research(), 3, 3, List.copyOf(ingredients), WandParts.make(cap, rod), cost,
                new ArcanePattern(key, 3, 3, cells).setMirrored(true), Set.of(cap.research(), rod.research()));
    }
}
