// Stand-in for Minecraft's ItemEnchantments (not the real class): only what this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Enchantments on a stack (or stored in a book) with their levels, in the order added. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    /** {"levels": {"ns:id": level}}; reading needs RegistryOps to find the enchantments. */
    public static final Codec<ItemEnchantments> CODEC = Codec.of(new Codec.Encoder<>() {
        @Override public <T> DataResult<T> encode(DynamicOps<T> ops, ItemEnchantments value) {
            Map<String, T> levels = new LinkedHashMap<>();
            value.levels.forEach((holder, level) -> levels.put(holder.getRegisteredName(), ops.createInt(level)));
            return DataResult.success(ops.createMap(Map.of("levels", ops.createMap(levels))));
        }
    }, new Codec.Decoder<>() {
        @Override public <T> DataResult<ItemEnchantments> decode(DynamicOps<T> ops, T input) {
            if (!(ops instanceof RegistryOps<T> registryOps)) return DataResult.error(() -> "enchantments need registries");
            var lookup = registryOps.registries().lookupOrThrow(Registries.ENCHANTMENT);
            return ops.getMap(input).flatMap(map -> ops.getMap(map.get("levels"))).flatMap(levels -> {
                Map<Holder<Enchantment>, Integer> read = new LinkedHashMap<>();
                for (var e : levels.entrySet()) {
                    var holder = lookup.get(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(e.getKey())));
                    if (holder.isEmpty()) return DataResult.error(() -> "unknown enchantment " + e.getKey());
                    // A level that is missing or not a number reads as 1 here, with no range
                    // check. Minecraft's codec fails on a missing or out-of-range level instead.
                    read.put(holder.get(), ops.getNumberValue(e.getValue()).result().orElse(1).intValue());
                }
                return DataResult.success(new ItemEnchantments(read));
            });
        }
    });

    private final Map<Holder<Enchantment>, Integer> levels;

    ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        // Levels are copied without a range check. Minecraft's constructor throws for a level
        // outside 0 to 255.
        this.levels = new LinkedHashMap<>(levels);
    }

    /** Matches by registry key too, so a holder looked up again finds the same entry. */
    public int getLevel(Holder<Enchantment> enchantment) {
        for (var e : levels.entrySet()) if (e.getKey().is(enchantment)) return e.getValue();
        return 0;
    }

    public Set<Entry> entrySet() {
        Set<Entry> entries = new LinkedHashSet<>();
        levels.forEach((holder, level) -> entries.add(new Entry(holder, level)));
        return entries;
    }

    public int size() { return levels.size(); }

    public boolean isEmpty() { return levels.isEmpty(); }

    /**
     * This stub has no show-in-tooltip flag, so equality compares the levels only. Minecraft's
     * ItemEnchantments also compares that flag.
     */
    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments other && other.levels.equals(levels); }

    @Override public int hashCode() { return levels.hashCode(); }

    @Override public String toString() { return "ItemEnchantments" + levels; }

    /** One enchantment and its level. */
    public record Entry(Holder<Enchantment> getKey, int getIntValue) {
        public Integer getValue() { return getIntValue; }
    }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments enchantments) { levels = new LinkedHashMap<>(enchantments.levels); }

        /** A level of 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            levels.keySet().removeIf(h -> h.is(enchantment));
            if (level > 0) levels.put(enchantment, Math.min(level, 255));
        }

        /** Keeps the higher of the current and the given level. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > getLevel(enchantment)) set(enchantment, level);
        }

        public int getLevel(Holder<Enchantment> enchantment) { return new ItemEnchantments(levels).getLevel(enchantment); }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(levels); }
    }
}
