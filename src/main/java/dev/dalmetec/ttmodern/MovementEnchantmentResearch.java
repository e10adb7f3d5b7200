/*
 * Registers the enchanter's research entries in the THAUMICTINKERER category through four helpers
 * that differ only in aspect cost and parents. Each helper builds an anonymous ResearchItem whose
 * name and text come from the translation keys ttresearch.name.<key> and ttresearch.lore.<key>.
 * Each entry gets an icon under ttinkerer:textures/enchants/ and a single page
 * ttresearch.page.<key>.0, and is then marked secondary and registered. Keys tie the entries
 * together: parents are named by key, and the enchanter selection checks the same key strings.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

/** Research entries for the enchanter's enchantments. */
final class MovementEnchantmentResearch {
    /**
     * Parents form chains. ENCHANTER leads to ascent boost and then pounce. It also leads to
     * vampirism, then to focused and dispersed strikes, then to final strike. The critical entries
     * are registered before the parents they name.
     */
    static void register() {
        critical("TTENCH_POUNCE", "pounce", 7, 0,
                new AspectList().add(Aspect.AIR, 3).add(Aspect.ORDER, 3).add(Aspect.ARMOR, 3).add(Aspect.MAGIC, 2),
                "TTENCH_ASCENT_BOOST");
        critical("TTENCH_SHOCKWAVE", "shockwave", 9, 2,
                new AspectList().add(Aspect.AIR, 3).add(Aspect.ENTROPY, 3).add(Aspect.ARMOR, 1).add(Aspect.MAGIC, 2),
                "TTENCH_SLOW_FALL");
        critical("TTENCH_SHATTER", "shatter", 5, 8,
                new AspectList().add(Aspect.EARTH, 3).add(Aspect.ENTROPY, 3).add(Aspect.TOOL, 1).add(Aspect.MAGIC, 2),
                "TTENCH_DESINTEGRATE");
        critical("TTENCH_TUNNEL", "tunnel", 9, 6,
                new AspectList().add(Aspect.EARTH, 3).add(Aspect.ORDER, 3).add(Aspect.TOOL, 1).add(Aspect.MAGIC, 2),
                "TTENCH_AUTO_SMELT");
        critical("TTENCH_VALIANCE", "valiance", 1, 4,
                new AspectList().add(Aspect.WEAPON, 3).add(Aspect.HEAL, 3).add(Aspect.MAGIC, 2),
                "TTENCH_VAMPIRISM");
        // Final strike is the only critical entry here with two parents, focused and dispersed
        // strikes.
        critical("TTENCH_FINAL", "finalstrike", 0, 8,
                new AspectList().add(Aspect.ENTROPY, 3).add(Aspect.ORDER, 3).add(Aspect.WEAPON, 3).add(Aspect.MAGIC, 2),
                "TTENCH_FOCUSED", "TTENCH_DISPERSED");
        strike("TTENCH_FOCUSED", "focusedstrikes", 2, 7, Aspect.ORDER);
        strike("TTENCH_DISPERSED", "dispersedstrikes", 1, 6, Aspect.ENTROPY);
        tool("TTENCH_VAMPIRISM", "vamprisim", 3, 5, Aspect.HUNGER, Aspect.WEAPON);
        tool("TTENCH_QUICK_DRAW", "quickdraw", 4, 6, Aspect.SENSES, Aspect.WEAPON);
        entry("TTENCH_ASCENT_BOOST", "ascentboost", 6, 2);
        entry("TTENCH_SLOW_FALL", "slowfall", 7, 3);
        tool("TTENCH_AUTO_SMELT", "autosmelt", 7, 5, Aspect.FIRE, Aspect.ENTROPY);
        tool("TTENCH_DESINTEGRATE", "desintegrate", 6, 6, Aspect.ENTROPY, Aspect.VOID);
    }

    /**
     * Uses the caller's full aspect list as the cost and takes any number of parent keys; col and
     * row place the entry on the research grid.
     */
    private static void critical(String key, String icon, int col, int row,
                                 AspectList pool, String... parents) {
        // The anonymous subclass resolves the shown name and text through translation on each
        // call, instead of storing fixed strings.
        new ResearchItem(key, "THAUMICTINKERER", pool, col, row, 2,
                ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/enchants/" + icon + ".png")) {
            @Override public String getName() { return Component.translatable("ttresearch.name." + key).getString(); }
            public String getText() { return Component.translatable("ttresearch.lore." + key).getString(); }
        }.setParents(parents).setSecondary()
                .setPages(new ResearchPage("ttresearch.page." + key + ".0"))
                .registerResearchItem();
    }

    /**
     * Costs one of the theme aspect, one weapon and two magic, so focused strikes costs order 1,
     * weapon 1, magic 2; every such entry hangs under TTENCH_VAMPIRISM.
     */
    private static void strike(String key, String icon, int col, int row, Aspect theme) {
        new ResearchItem(key, "THAUMICTINKERER",
                new AspectList().add(theme, 1).add(Aspect.WEAPON, 1).add(Aspect.MAGIC, 2),
                col, row, 2,
                ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/enchants/" + icon + ".png")) {
            @Override public String getName() { return Component.translatable("ttresearch.name." + key).getString(); }
            public String getText() { return Component.translatable("ttresearch.lore." + key).getString(); }
        }.setParents("TTENCH_VAMPIRISM").setSecondary()
                .setPages(new ResearchPage("ttresearch.page." + key + ".0"))
                .registerResearchItem();
    }

    /**
     * Costs one of each given aspect plus two magic, so vampirism costs hunger 1, weapon 1, magic
     * 2; the parent is always ENCHANTER.
     */
    private static void tool(String key, String icon, int col, int row,
                             Aspect mainAspect, Aspect detailAspect) {
        new ResearchItem(key, "THAUMICTINKERER",
                new AspectList().add(mainAspect, 1).add(detailAspect, 1).add(Aspect.MAGIC, 2),
                col, row, 2,
                ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/enchants/" + icon + ".png")) {
            @Override public String getName() { return Component.translatable("ttresearch.name." + key).getString(); }
            public String getText() { return Component.translatable("ttresearch.lore." + key).getString(); }
        }.setParents("ENCHANTER").setSecondary()
                .setPages(new ResearchPage("ttresearch.page." + key + ".0"))
                .registerResearchItem();
    }

    /**
     * Both movement entries share one fixed cost of air 1, motion 1, magic 2 and sit directly
     * under ENCHANTER.
     */
    private static void entry(String key, String icon, int col, int row) {
        new ResearchItem(key, "THAUMICTINKERER",
                new AspectList().add(Aspect.AIR, 1).add(Aspect.MOTION, 1).add(Aspect.MAGIC, 2),
                col, row, 2,
                ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/enchants/" + icon + ".png")) {
            @Override public String getName() { return Component.translatable("ttresearch.name." + key).getString(); }
            public String getText() { return Component.translatable("ttresearch.lore." + key).getString(); }
        }.setParents("ENCHANTER").setSecondary()
                .setPages(new ResearchPage("ttresearch.page." + key + ".0"))
                .registerResearchItem();
    }
}
