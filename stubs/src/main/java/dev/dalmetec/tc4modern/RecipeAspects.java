// Stand-in for the base mod's RecipeAspects (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

/** Aspects derived from the first crafting recipe that makes the item. */
public final class RecipeAspects {
    private RecipeAspects() {}

    /**
     * The sum of the aspects of each ingredient's first item, divided by the output count (at
     * least 1 of each); empty when no recipe makes the item.
     */
    public static Map<String, Integer> get(ItemStack stack, Level level) {
        for (RecipeHolder<?> holder : level.getRecipeManager().getRecipes()) {
            ItemStack result = holder.value().getResultItem(level.registryAccess());
            if (result.isEmpty() || !result.is(stack.getItem())) continue;
            Map<String, Integer> sum = new LinkedHashMap<>();
            for (Ingredient ingredient : holder.value().getIngredients()) {
                ItemStack[] options = ingredient.getItems();
                if (options.length > 0) AspectTable.get(options[0]).forEach((tag, n) -> sum.merge(tag, n, Integer::sum));
            }
            if (sum.isEmpty()) continue;
            sum.replaceAll((tag, n) -> Math.max(1, n / result.getCount()));
            return sum;
        }
        return Map.of();
    }
}
