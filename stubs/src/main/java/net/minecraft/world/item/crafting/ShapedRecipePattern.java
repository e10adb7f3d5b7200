// Stand-in for Minecraft's ShapedRecipePattern (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;

/** A width x height grid of ingredients, matched as placed or mirrored left to right. */
public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final int ingredientCount;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.ingredientCount = (int) ingredients.stream().filter(i -> !i.isEmpty()).count();
    }

    /** Reads "pattern" (rows of key characters, space = empty) and "key" (character to ingredient). */
    public static ShapedRecipePattern fromJson(JsonObject json) {
        List<String> rows = json.getAsJsonArray("pattern").asList().stream().map(e -> e.getAsString()).toList();
        Map<Character, Ingredient> key = new HashMap<>();
        json.getAsJsonObject("key").entrySet().forEach(e -> key.put(e.getKey().charAt(0), Ingredient.fromJson(e.getValue())));
        int width = rows.getFirst().length(), height = rows.size();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                char c = rows.get(y).charAt(x);
                if (c != ' ') ingredients.set(x + y * width, key.get(c));
            }
        return new ShapedRecipePattern(width, height, ingredients);
    }

    /** Matches the grid cut to its filled cells, as placed or mirrored. */
    public boolean matches(CraftingInput input) {
        CraftingInput trimmed = input.trimmed();
        if (trimmed.ingredientCount() != ingredientCount || trimmed.width() != width || trimmed.height() != height) return false;
        return matches(trimmed, false) || matches(trimmed, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                if (!ingredient.test(input.getItem(x, y))) return false;
            }
        return true;
    }

    public int width() { return width; }

    public int height() { return height; }

    public NonNullList<Ingredient> ingredients() { return ingredients; }
}
