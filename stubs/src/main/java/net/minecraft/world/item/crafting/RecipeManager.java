// Stand-in for Minecraft's RecipeManager (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The loaded recipes by id. The data-pack loader hands it the recipe JSONs (conditions already
 * checked) through {@link #load}; lookups scan them in load order.
 */
public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    /**
     * Replaces all recipes with the given JSONs (id = data/<ns>/recipe/<path>.json). Reads
     * minecraft:crafting_shaped, crafting_shapeless and smelting itself; any other type is looked
     * up in the recipe-serializer registry, and a SimpleCraftingRecipeSerializer builds its recipe
     * from "category". A JSON of an unknown type is an error.
     */
    public void load(Map<ResourceLocation, JsonElement> jsons) {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        jsons.forEach((id, json) -> recipes.add(new RecipeHolder<>(id, fromJson(id, json.getAsJsonObject()))));
        replaceRecipes(recipes);
    }

    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        String type = ResourceLocation.parse(json.get("type").getAsString()).toString();
        String group = json.has("group") ? json.get("group").getAsString() : "";
        CraftingBookCategory category = CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc");
        switch (type) {
            case "minecraft:crafting_shaped":
                return new ShapedRecipe(group, category, ShapedRecipePattern.fromJson(json), result(json.get("result")));
            case "minecraft:crafting_shapeless": {
                NonNullList<Ingredient> ingredients = NonNullList.create();
                json.getAsJsonArray("ingredients").forEach(e -> ingredients.add(Ingredient.fromJson(e)));
                return new ShapelessRecipe(group, category, result(json.get("result")), ingredients);
            }
            case "minecraft:smelting":
                return new SmeltingRecipe(Ingredient.fromJson(json.get("ingredient")), result(json.get("result")));
            default:
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(type));
                if (serializer instanceof SimpleCraftingRecipeSerializer<?> simple) return simple.create(category);
                throw new IllegalArgumentException("Recipe " + id + ": unknown or unreadable type " + type);
        }
    }

    /** {"id": item, "count": n} (or a bare id string). */
    private static ItemStack result(JsonElement json) {
        if (json.isJsonPrimitive()) return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.getAsString())));
        JsonObject o = json.getAsJsonObject();
        String item = (o.has("id") ? o.get("id") : o.get("item")).getAsString();
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), o.has("count") ? o.get("count").getAsInt() : 1);
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) map.put(holder.id(), holder);
        byName = map;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) { return Optional.ofNullable(byName.get(id)); }

    public Collection<RecipeHolder<?>> getRecipes() { return byName.values(); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) if (holder.value().getType() == type) list.add((RecipeHolder<T>) holder);
        return list;
    }

    /** The first recipe of the type that matches the input (an empty input matches nothing). */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        return getAllRecipesFor(type).stream().filter(h -> h.value().matches(input, level)).findFirst();
    }
}
