// Stand-in for Minecraft's RecipeSerializer (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Names how a recipe type is read. The vanilla shaped/shapeless/smelting JSON is read by
 * RecipeManager itself; a SimpleCraftingRecipeSerializer builds its recipe from the category.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", new RecipeSerializer<>() {});
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless", new RecipeSerializer<>() {});
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", new RecipeSerializer<>() {});

    static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String name, S serializer) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, name, serializer);
    }
}
