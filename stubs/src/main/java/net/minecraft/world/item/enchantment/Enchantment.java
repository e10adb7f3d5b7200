// Stand-in for Minecraft's Enchantment (not the real class): only what this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A data-driven enchantment: its name, the items it goes on, its level range and costs, and the
 * enchantments it excludes. Built from the data pack's JSON by {@link #fromJson}; effects are not
 * modelled (the mod's behaviour lives in event handlers).
 */
public final class Enchantment {
    private final Component description;
    private final Members<Item> supportedItems;
    private final Members<Item> primaryItems;
    private final Members<Enchantment> exclusiveSet;
    private final int weight;
    private final int maxLevel;
    private final Cost minCost;
    private final Cost maxCost;
    private final int anvilCost;

    public Enchantment(Component description, Members<Item> supportedItems, Members<Item> primaryItems,
                       Members<Enchantment> exclusiveSet, int weight, int maxLevel, Cost minCost, Cost maxCost, int anvilCost) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.primaryItems = primaryItems;
        this.exclusiveSet = exclusiveSet;
        this.weight = weight;
        this.maxLevel = maxLevel;
        this.minCost = minCost;
        this.maxCost = maxCost;
        this.anvilCost = anvilCost;
    }

    /**
     * Reads the 1.21 enchantment JSON: description (a string or {"translate"|"text": ...}),
     * supported_items, primary_items and exclusive_set ("#tag", an id, or a list of ids), weight,
     * max_level, min_cost/max_cost ({base, per_level_above_first}) and anvil_cost. Tags are looked
     * up when asked, so they may load after the enchantment.
     */
    public static Enchantment fromJson(JsonObject json) {
        Members<Item> supported = Members.parse(json.get("supported_items"), Registries.ITEM);
        return new Enchantment(component(json.get("description")), supported,
                json.has("primary_items") ? Members.parse(json.get("primary_items"), Registries.ITEM) : supported,
                json.has("exclusive_set") ? Members.parse(json.get("exclusive_set"), Registries.ENCHANTMENT) : Members.none(),
                json.has("weight") ? json.get("weight").getAsInt() : 1,
                json.has("max_level") ? json.get("max_level").getAsInt() : 1,
                Cost.parse(json.get("min_cost")), Cost.parse(json.get("max_cost")),
                json.has("anvil_cost") ? json.get("anvil_cost").getAsInt() : 1);
    }

    private static Component component(JsonElement json) {
        if (json == null) return Component.empty();
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        JsonObject object = json.getAsJsonObject();
        if (object.has("translate")) return Component.translatable(object.get("translate").getAsString());
        return Component.literal(object.has("text") ? object.get("text").getAsString() : "");
    }

    public Component description() { return description; }

    public int getMinLevel() { return 1; }

    public int getMaxLevel() { return maxLevel; }

    public int getWeight() { return weight; }

    public int getAnvilCost() { return anvilCost; }

    public int getMinCost(int level) { return minCost.calculate(level); }

    public int getMaxCost(int level) { return maxCost.calculate(level); }

    public Members<Enchantment> exclusiveSet() { return exclusiveSet; }

    public boolean isSupportedItem(ItemStack stack) { return supportedItems.contains(stack.getItemHolder()); }

    public boolean isPrimaryItem(ItemStack stack) { return isSupportedItem(stack) && primaryItems.contains(stack.getItemHolder()); }

    /** Two different enchantments that do not name each other in their exclusive sets. */
    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.is(b) && !a.value().exclusiveSet.contains(b) && !b.value().exclusiveSet.contains(a);
    }

    /** The name with the level numeral ("enchantment.level.N") unless the maximum is 1. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        var name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().getMaxLevel() != 1)
            name.append(" ").append(Component.translatable("enchantment.level." + level));
        return name;
    }

    /** Cost at a level: base plus per_level_above_first for each level above the first. */
    public record Cost(int base, int perLevelAboveFirst) {
        public int calculate(int level) { return base + perLevelAboveFirst * (level - 1); }

        static Cost parse(JsonElement json) {
            if (json == null) return new Cost(1, 0);
            JsonObject o = json.getAsJsonObject();
            return new Cost(o.get("base").getAsInt(), o.has("per_level_above_first") ? o.get("per_level_above_first").getAsInt() : 0);
        }
    }

    /** Registry entries named in the JSON: a tag ("#ns:path") and/or explicit ids, checked against a holder. */
    public record Members<T>(List<TagKey<T>> tags, List<ResourceLocation> ids) {
        public static <T> Members<T> none() { return new Members<>(List.of(), List.of()); }

        public boolean contains(Holder<T> holder) {
            for (TagKey<T> tag : tags) if (holder.is(tag)) return true;
            for (ResourceLocation id : ids) if (holder.is(id)) return true;
            return false;
        }

        static <T> Members<T> parse(JsonElement json, net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry) {
            List<TagKey<T>> tags = new ArrayList<>();
            List<ResourceLocation> ids = new ArrayList<>();
            JsonArray all = new JsonArray();
            if (json == null) return none();
            if (json.isJsonArray()) all = json.getAsJsonArray();
            else all.add(json);
            for (JsonElement e : all) {
                String s = e.getAsString();
                if (s.startsWith("#")) tags.add(TagKey.create(registry, ResourceLocation.parse(s.substring(1))));
                else ids.add(ResourceLocation.parse(s));
            }
            return new Members<>(List.copyOf(tags), List.copyOf(ids));
        }
    }
}
