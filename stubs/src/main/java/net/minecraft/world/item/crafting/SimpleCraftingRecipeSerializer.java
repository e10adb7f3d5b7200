// Stand-in for Minecraft's SimpleCraftingRecipeSerializer (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

/** Serializer of a recipe built from its category alone ({"type": ..., "category": ...}). */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) { this.constructor = constructor; }

    public T create(CraftingBookCategory category) { return constructor.create(category); }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
