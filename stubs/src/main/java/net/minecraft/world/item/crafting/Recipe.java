// Stand-in for Minecraft's Recipe (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    /** Each slot's crafting remainder (a bucket for a lava bucket), else empty. */
    default NonNullList<ItemStack> getRemainingItems(T input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < remaining.size(); i++) remaining.set(i, input.getItem(i).getCraftingRemainingItem());
        return remaining;
    }

    default NonNullList<Ingredient> getIngredients() { return NonNullList.create(); }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
