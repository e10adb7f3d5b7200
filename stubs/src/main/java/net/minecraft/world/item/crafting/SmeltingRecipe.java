// Stand-in for Minecraft's SmeltingRecipe (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A furnace recipe: one ingredient in, a result out. */
public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    final Ingredient ingredient;
    final ItemStack result;

    /**
     * Unlike Minecraft's SmeltingRecipe, which also takes a group, a category, an experience
     * reward and a cooking time, this stub's recipe holds only its ingredient and result.
     */
    public SmeltingRecipe(Ingredient ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override public boolean matches(SingleRecipeInput input, Level level) { return ingredient.test(input.item()); }

    @Override public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override public boolean canCraftInDimensions(int width, int height) { return true; }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SMELTING_RECIPE; }

    @Override public RecipeType<?> getType() { return RecipeType.SMELTING; }
}
