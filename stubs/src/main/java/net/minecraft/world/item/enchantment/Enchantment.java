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
 * A data-driven enchantment: its name, the items it goes on, its maximum level and the
 * enchantments it excludes. Built from the data pack's JSON by {@link #fromJson}; effects are not
 * modelled (the mod's behaviour lives in event handlers).
 */
public final class Enchantment {
    private final Component description;
    private final Members<Item> supportedItems;
    private final Members<Enchantment> exclusiveSet;
    private final int maxLevel;

    public Enchantment(Component description, Members<Item> supportedItems, Members<Enchantment> exclusiveSet, int maxLevel) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.exclusiveSet = exclusiveSet;
        this.maxLevel = maxLevel;
    }

    /**
     * Reads the fields of the 1.21 enchantment JSON that matter here: description (a string or
     * {"translate"|"text": ...}), supported_items and exclusive_set ("#tag", an id, or a list of
     * ids) and max_level; weight, costs, slots and effects are ignored. Tags are looked up when
     * asked, so they may load after the enchantment.
     */
    public static Enchantment fromJson(JsonObject json) {
        return new Enchantment(component(json.get("description")), Members.parse(json.get("supported_items"), Registries.ITEM),
                json.has("exclusive_set") ? Members.parse(json.get("exclusive_set"), Registries.ENCHANTMENT) : Members.none(),
                json.has("max_level") ? json.get("max_level").getAsInt() : 1);
    }

    private static Component component(JsonElement json) {
        if (json == null) return Component.empty();
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        JsonObject object = json.getAsJsonObject();
        if (object.has("translate")) return Component.translatable(object.get("translate").getAsString());
        return Component.literal(object.has("text") ? object.get("text").getAsString() : "");
    }

    public Component description() { return description; }

    public int getMaxLevel() { return maxLevel; }

    public boolean isSupportedItem(ItemStack stack) { return supportedItems.contains(stack.getItemHolder()); }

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
