package dev.dalmetec.ttmodern;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * The enchantments the enchanter offers, keyed by enchantment id in menu order: the 24 classic
 * vanilla enchantments, the base mod's haste and repair, then the addon's 14. Each entry names the
 * research that unlocks it ("" for none), its icon and its level-one base cost.
 */
final class EnchanterCosts {
    /**
     * cost(level) scales every base amount by level x (1 + level / 5) and truncates, so level 1
     * pays 1.2 times the base, level 4 pays 7.2 times and level 5 ten times: a base of 10 earth and
     * 7 entropy costs 12/8 at level 1 and 72/50 at level 4. Only the primal amounts are collected
     * from the wand.
     */
    record Entry(String research, String texture, AspectList base) {
        AspectList cost(int level) {
            if (level < 1) throw new IllegalArgumentException("Enchantment level must be at least 1: " + level);
            AspectList cost = new AspectList();
            // Integer arithmetic: amount * level * (5 + level) / 5, truncated.
            for (Aspect aspect : base.getAspects()) cost.add(aspect, base.getAmount(aspect) * level * (5 + level) / 5);
            return cost;
        }
    }

    static final Map<String, Entry> ENTRIES;

    static {
        Map<String, Entry> map = new LinkedHashMap<>();
        vanilla(map, "protection", Aspect.EARTH, 10, Aspect.ENTROPY, 7);
        vanilla(map, "fire_protection", Aspect.WATER, 10, Aspect.EARTH, 5);
        vanilla(map, "feather_falling", Aspect.AIR, 10, Aspect.EARTH, 5);
        vanilla(map, "blast_protection", Aspect.EARTH, 10, Aspect.ORDER, 5);
        vanilla(map, "projectile_protection", Aspect.EARTH, 8, Aspect.AIR, 7);
        vanilla(map, "respiration", Aspect.AIR, 10, Aspect.WATER, 6);
        vanilla(map, "aqua_affinity", Aspect.WATER, 12, Aspect.EARTH, 4);
        vanilla(map, "thorns", Aspect.ENTROPY, 10, Aspect.EARTH, 6);
        // Sharpness draws order alone among the primals, so level 1 is exactly 12 order.
        vanilla(map, "sharpness", Aspect.ORDER, 10, Aspect.WEAPON, 4);
        vanilla(map, "smite", Aspect.FIRE, 8, Aspect.ORDER, 6);
        vanilla(map, "bane_of_arthropods", Aspect.ENTROPY, 8, Aspect.EARTH, 6);
        vanilla(map, "knockback", Aspect.AIR, 12, Aspect.ORDER, 4);
        vanilla(map, "fire_aspect", Aspect.FIRE, 14, Aspect.ENTROPY, 4);
        vanilla(map, "looting", Aspect.ORDER, 8, Aspect.WATER, 8);
        vanilla(map, "efficiency", Aspect.EARTH, 8, Aspect.AIR, 8);
        vanilla(map, "silk_touch", Aspect.ORDER, 12, Aspect.EARTH, 6);
        vanilla(map, "unbreaking", Aspect.EARTH, 10, Aspect.ORDER, 6);
        vanilla(map, "fortune", Aspect.ORDER, 10, Aspect.WATER, 6);
        vanilla(map, "power", Aspect.AIR, 8, Aspect.FIRE, 8);
        vanilla(map, "punch", Aspect.AIR, 12, Aspect.EARTH, 4);
        vanilla(map, "flame", Aspect.FIRE, 12, Aspect.AIR, 4);
        vanilla(map, "infinity", Aspect.ORDER, 12, Aspect.ENTROPY, 8);
        vanilla(map, "luck_of_the_sea", Aspect.WATER, 12, Aspect.ORDER, 6);
        vanilla(map, "lure", Aspect.WATER, 8, Aspect.BEAST, 20);
        put(map, "tc4modern:haste", "", "haste", Aspect.AIR, 12, Aspect.ORDER, 6);
        put(map, "tc4modern:repair", "", "repair", Aspect.ORDER, 10, Aspect.EARTH, 8);
        put(map, "ttinkerer:vampirism", "TTENCH_VAMPIRISM", "vamprisim", Aspect.ENTROPY, 10, Aspect.HUNGER, 8);
        // The strike and critical enchantments are all unlocked by the vampirism research, not by
        // their own book entries (TTENCH_FOCUSED, TTENCH_DISPERSED, TTENCH_VALIANCE, TTENCH_FINAL).
        put(map, "ttinkerer:focused_strike", "TTENCH_VAMPIRISM", "focusedstrikes", Aspect.ORDER, 10, Aspect.AIR, 6);
        put(map, "ttinkerer:dispersed_strikes", "TTENCH_VAMPIRISM", "dispersedstrikes", Aspect.ENTROPY, 10, Aspect.AIR, 6);
        put(map, "ttinkerer:valiance", "TTENCH_VAMPIRISM", "valiance", Aspect.ORDER, 8, Aspect.FIRE, 8);
        put(map, "ttinkerer:final_strike", "TTENCH_VAMPIRISM", "finalstrike", Aspect.ENTROPY, 8, Aspect.ORDER, 8);
        put(map, "ttinkerer:pounce", "TTENCH_POUNCE", "pounce", Aspect.AIR, 10, Aspect.ORDER, 6);
        put(map, "ttinkerer:shockwave", "TTENCH_SHOCKWAVE", "shockwave", Aspect.AIR, 10, Aspect.ENTROPY, 6);
        put(map, "ttinkerer:ascent_boost", "TTENCH_ASCENT_BOOST", "ascentboost", Aspect.AIR, 12, Aspect.ORDER, 4);
        put(map, "ttinkerer:slow_fall", "TTENCH_SLOW_FALL", "slowfall", Aspect.AIR, 12, Aspect.WATER, 4);
        put(map, "ttinkerer:quick_draw", "TTENCH_QUICK_DRAW", "quickdraw", Aspect.AIR, 8, Aspect.ORDER, 8);
        put(map, "ttinkerer:auto_smelt", "TTENCH_AUTO_SMELT", "autosmelt", Aspect.FIRE, 12, Aspect.ENTROPY, 6);
        put(map, "ttinkerer:desintegrate", "TTENCH_DESINTEGRATE", "desintegrate", Aspect.ENTROPY, 14, Aspect.EARTH, 4);
        put(map, "ttinkerer:tunnel", "TTENCH_TUNNEL", "tunnel", Aspect.EARTH, 10, Aspect.ORDER, 6);
        put(map, "ttinkerer:shatter", "TTENCH_SHATTER", "shatter", Aspect.EARTH, 10, Aspect.ENTROPY, 6);
        ENTRIES = Collections.unmodifiableMap(map);
    }

    private EnchanterCosts() {}

    /** A vanilla enchantment: no research, icon named after its id path. */
    private static void vanilla(Map<String, Entry> map, String path, Aspect first, int a, Aspect second, int b) {
        put(map, "minecraft:" + path, "", path, first, a, second, b);
    }

    /** Icons are ttinkerer:textures/enchants/<icon>.png. */
    private static void put(Map<String, Entry> map, String id, String research, String icon,
                            Aspect first, int a, Aspect second, int b) {
        map.put(id, new Entry(research, "ttinkerer:textures/enchants/" + icon + ".png",
                new AspectList().add(first, a).add(second, b)));
    }
}
