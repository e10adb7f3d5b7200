// Stand-in for Minecraft's Ingredient (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Accepts a stack whose item is one of the listed items or in one of the listed tags (components ignored). */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());

    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemLike::asItem).toList());
    }

    private static Ingredient of(List<Item> items) {
        List<Item> kept = items.stream().filter(i -> i != net.minecraft.world.item.Items.AIR).toList();
        return kept.isEmpty() ? EMPTY : new Ingredient(kept, List.of());
    }

    /** Reads {"item": id}, {"tag": id} or an array of them. */
    public static Ingredient fromJson(JsonElement json) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        JsonArray all = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        if (!json.isJsonArray()) all.add(json);
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("tag")) tags.add(TagKey.create(net.minecraft.core.registries.Registries.ITEM, ResourceLocation.parse(o.get("tag").getAsString())));
            else items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(o.get("item").getAsString())));
        }
        return items.isEmpty() && tags.isEmpty() ? EMPTY : new Ingredient(List.copyOf(items), List.copyOf(tags));
    }

    @Override public boolean test(ItemStack stack) {
        // Here a null stack matches the empty ingredient, while the game's test returns false for
        // null.
        if (stack == null || stack.isEmpty()) return isEmpty();
        if (items.contains(stack.getItem())) return true;
        for (TagKey<Item> tag : tags) if (stack.is(tag)) return true;
        return false;
    }

    /** One stack per matching item, tag members looked up now. */
    public ItemStack[] getItems() {
        // The game resolves the stacks once and caches them without duplicates, while this stub
        // rebuilds the array on every call and can list an item twice if it is named and also in a
        // tag.
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : items) stacks.add(new ItemStack(item));
        for (TagKey<Item> tag : tags)
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) stacks.add(new ItemStack(holder.value()));
        return stacks.toArray(ItemStack[]::new);
    }

    public boolean isEmpty() { return items.isEmpty() && tags.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof Ingredient i && i.items.equals(items) && i.tags.equals(tags); }

    @Override public int hashCode() { return items.hashCode() * 31 + tags.hashCode(); }
}
