/*
 * Defines the mob essence items and the table that gives each entity id three aspects. register
 * creates three deferred items per aspect and files them in ITEMS in the order of ASPECTS. stack
 * turns an aspect and form index back into an item stack, so register must run before stack is
 * used. MOBS is built once at class load by mobTable and cannot be changed afterwards.
 * SUMMON_ORDER is a separate fixed list of entity ids.
 */
package dev.dalmetec.ttmodern;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;

/** Mob essence: 17 aspect items × 3 forms and the mob → aspect table. */
final class MobAspects {
    /** The 17 aspects that mob essences can carry. */
    static final List<Aspect> ASPECTS = List.of(
            Aspect.WATER, Aspect.MAN, Aspect.AIR, Aspect.FLIGHT, Aspect.FIRE, Aspect.MAGIC, Aspect.UNDEAD,
            Aspect.FLESH, Aspect.BEAST, Aspect.POISON, Aspect.EARTH, Aspect.ELDRITCH, Aspect.TRAVEL,
            Aspect.METAL, Aspect.SLIME, Aspect.CLOTH, Aspect.CROP);

    /** aspect → {regular, condensed, infused} items, in that order. */
    static final Map<Aspect, DeferredItem<MobAspectItem>[]> ITEMS = new LinkedHashMap<>();

    /**
     * Registers 51 items, three per aspect. The id is "mob_aspect_" plus the aspect tag, with
     * "_condensed" added for form 1 and "_infused" for form 2, so form 0 has no suffix.
     */
    static void register() {
        for (Aspect a : ASPECTS) {
            // Java cannot create an array of a generic type, so a raw array is made and the
            // unchecked warning is suppressed.
            @SuppressWarnings("unchecked")
            DeferredItem<MobAspectItem>[] forms = new DeferredItem[3];
            for (int f = 0; f < 3; f++) {
                // A lambda may only capture effectively final locals, so the loop counter is
                // copied; each supplier then builds its item with its own form index when the
                // registry fires.
                final int form = f;
                forms[f] = ThaumicTinkererModern.ITEMS.register(
                        "mob_aspect_" + a.getTag() + (f == 0 ? "" : f == 1 ? "_condensed" : "_infused"),
                        () -> new MobAspectItem(a, form));
            }
            // Each aspect maps to one array whose index equals the form number that stack later
            // reads.
            ITEMS.put(a, forms);
        }
    }

    /**
     * form must be 0, 1 or 2 to index the array. An aspect absent from ITEMS, including any call
     * before register, makes get return null and the indexing throw NullPointerException.
     */
    static ItemStack stack(Aspect a, int form) {
        return new ItemStack((ItemLike) ITEMS.get(a)[form].get());
    }

    /** All 29 designated mobs, in summon order. */
    static final List<String> SUMMON_ORDER = List.of(
            "minecraft:snow_golem", "minecraft:bat", "minecraft:blaze",
            "tc4modern:brainy_zombie", "tc4modern:firebat", "minecraft:cave_spider",
            "minecraft:chicken", "minecraft:cow", "minecraft:creeper",
            "minecraft:enderman", "minecraft:ghast", "minecraft:horse",
            "minecraft:iron_golem", "minecraft:magma_cube", "minecraft:mooshroom",
            "minecraft:ocelot", "minecraft:pig", "minecraft:zombified_piglin",
            "minecraft:sheep", "minecraft:silverfish", "minecraft:skeleton",
            "minecraft:slime", "minecraft:spider", "minecraft:squid",
            "minecraft:villager", "tc4modern:wisp", "minecraft:witch",
            "minecraft:wolf", "minecraft:zombie");

    /**
     * Entity id → the three aspects of its essence. Variants (wither skeleton, zombie villager,
     * giant brainy zombie, cat, horse kin) share the aspects of their base mob.
     */
    static final Map<String, List<Aspect>> MOBS = mobTable();

    /**
     * Map.ofEntries rejects duplicate keys, so the literal holds only distinct ids; copying it
     * into a HashMap lets the later put calls add the remaining entries. A list may repeat an
     * aspect, as blaze does with fire three times.
     */
    static Map<String, List<Aspect>> mobTable() {
        var m = new HashMap<>(Map.<String, List<Aspect>>ofEntries(
                // ——— hostile mobs
                Map.entry("tc4modern:brainy_zombie", List.of(Aspect.MAGIC, Aspect.UNDEAD, Aspect.FLESH)),
                Map.entry("minecraft:wither_skeleton", List.of(Aspect.UNDEAD, Aspect.MAN, Aspect.UNDEAD)),
                Map.entry("minecraft:zombie", List.of(Aspect.FLESH, Aspect.FLESH, Aspect.UNDEAD)),
                Map.entry("minecraft:zombie_villager", List.of(Aspect.FLESH, Aspect.FLESH, Aspect.UNDEAD)),
                Map.entry("minecraft:skeleton", List.of(Aspect.UNDEAD, Aspect.MAN, Aspect.UNDEAD)),
                Map.entry("minecraft:spider", List.of(Aspect.BEAST, Aspect.UNDEAD, Aspect.UNDEAD)),
                Map.entry("minecraft:cave_spider", List.of(Aspect.BEAST, Aspect.POISON, Aspect.POISON)),
                Map.entry("minecraft:creeper", List.of(Aspect.MAGIC, Aspect.BEAST, Aspect.ELDRITCH)),
                Map.entry("minecraft:witch", List.of(Aspect.MAGIC, Aspect.UNDEAD, Aspect.ELDRITCH)),
                Map.entry("minecraft:enderman", List.of(Aspect.ELDRITCH, Aspect.ELDRITCH, Aspect.MAN)),
                Map.entry("minecraft:zombified_piglin", List.of(Aspect.UNDEAD, Aspect.FLESH, Aspect.FIRE)),
                Map.entry("minecraft:silverfish", List.of(Aspect.METAL, Aspect.METAL, Aspect.EARTH)),
                Map.entry("minecraft:magma_cube", List.of(Aspect.FIRE, Aspect.SLIME, Aspect.SLIME)),
                Map.entry("minecraft:slime", List.of(Aspect.SLIME, Aspect.SLIME, Aspect.BEAST)),
                Map.entry("minecraft:blaze", List.of(Aspect.FIRE, Aspect.FIRE, Aspect.FIRE)),
                Map.entry("minecraft:ghast", List.of(Aspect.FIRE, Aspect.FLIGHT, Aspect.FLIGHT)),
                // ——— animals
                Map.entry("minecraft:bat", List.of(Aspect.AIR, Aspect.AIR, Aspect.FLIGHT)),
                Map.entry("minecraft:wolf", List.of(Aspect.BEAST, Aspect.BEAST, Aspect.BEAST)),
                Map.entry("minecraft:ocelot", List.of(Aspect.BEAST, Aspect.EARTH, Aspect.ELDRITCH)),
                Map.entry("minecraft:chicken", List.of(Aspect.CROP, Aspect.FLIGHT, Aspect.BEAST)),
                Map.entry("minecraft:squid", List.of(Aspect.WATER, Aspect.WATER, Aspect.WATER)),
                // ——— Thaumcraft mobs
                Map.entry("tc4modern:firebat", List.of(Aspect.FLIGHT, Aspect.FIRE, Aspect.MAGIC)),
                Map.entry("tc4modern:giant_brainy_zombie", List.of(Aspect.MAGIC, Aspect.UNDEAD, Aspect.FLESH)),
                Map.entry("tc4modern:wisp", List.of(Aspect.AIR, Aspect.MAGIC, Aspect.MAGIC))));
        // Gives all five horse kin the same list; for example minecraft:mule ends up with beast,
        // beast, travel.
        for (String horse : List.of("horse", "donkey", "mule", "skeleton_horse", "zombie_horse")) {
            m.put("minecraft:" + horse, List.of(Aspect.BEAST, Aspect.BEAST, Aspect.TRAVEL));
        }
        // farm animals and villagers
        m.put("minecraft:cow", List.of(Aspect.BEAST, Aspect.EARTH, Aspect.BEAST));
        m.put("minecraft:sheep", List.of(Aspect.EARTH, Aspect.CLOTH, Aspect.BEAST));
        m.put("minecraft:pig", List.of(Aspect.BEAST, Aspect.EARTH, Aspect.TRAVEL));
        m.put("minecraft:mooshroom", List.of(Aspect.BEAST, Aspect.EARTH, Aspect.CROP));
        m.put("minecraft:villager", List.of(Aspect.MAN, Aspect.MAN, Aspect.MAN));
        // golems
        m.put("minecraft:iron_golem", List.of(Aspect.METAL, Aspect.METAL, Aspect.MAN));
        m.put("minecraft:snow_golem", List.of(Aspect.WATER, Aspect.WATER, Aspect.MAN));
        // This reads the ocelot's list back from the map, so it must come after that entry exists;
        // a null value here would make Map.copyOf throw.
        m.put("minecraft:cat", m.get("minecraft:ocelot")); // cats share the ocelot's aspects
        // Map.copyOf returns an unmodifiable map, so MOBS cannot be changed after class load.
        return Map.copyOf(m);
    }
}
