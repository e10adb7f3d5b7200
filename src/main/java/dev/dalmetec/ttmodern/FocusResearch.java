package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.TC4Modern;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

/**
 * Research and recipes of the wand foci, plus the shared builders the other registrars use:
 * base-mod item lookup, THAUMICTINKERER entries and mirrored arcane recipes.
 */
final class FocusResearch {
    private FocusResearch() {}

    /** The base mod's item tc4modern:<name>, or AIR when there is none. */
    static Item item(String name) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tc4modern", name));
    }

    /** Not yet registered THAUMICTINKERER entry, named by ttresearch.name/lore.<key>. */
    static ResearchItem entry(String key, ItemStack icon, AspectList aspects, int column, int row, int complexity) {
        return new ResearchItem(key, "THAUMICTINKERER", aspects, column, row, complexity, icon) {
            @Override public String getName() { return Component.translatable("ttresearch.name." + key).getString(); }
            @Override public String getText() { return Component.translatable("ttresearch.lore." + key).getString(); }
        };
    }

    /** Text page ttresearch.page.<key>.<index>. */
    static ResearchPage text(String key, int index) {
        return new ResearchPage("ttresearch.page." + key + "." + index);
    }

    /**
     * Registers an entry with one visible parent and two pages: text page 0 and a recipe page of
     * the given type keyed by the research key. Secondary entries are marked as such.
     */
    static void research(String key, Item icon, AspectList aspects, int column, int row, String parent,
                         boolean secondary, ResearchPage.PageType type, int complexity) {
        ResearchItem research = entry(key, new ItemStack(icon), aspects, column, row, complexity).setParents(parent)
                .setPages(text(key, 0), MagnetResearch.page(key, type));
        if (secondary) research.setSecondary();
        research.registerResearchItem();
    }

    /**
     * Adds a mirrored arcane recipe. The grid is row-major, width x height, with Ingredient.EMPTY
     * for gaps; the recipe is locked by research.
     */
    static void arcane(String key, String research, int width, int height, List<Ingredient> grid, ItemStack output, AspectList cost) {
        ArrayList<Predicate<ItemStack>> predicates = new ArrayList<>();
        for (Ingredient ingredient : grid) predicates.add(ingredient.isEmpty() ? null : ingredient::test);
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry(key, research, width, height, grid, output, cost,
                new ArcanePattern(research, width, height, predicates).setMirrored(true)));
    }

    /** An infusion recipe whose key is also its research key. */
    static void infusion(String key, Supplier<Item> output, int instability, AspectList aspects, Supplier<Item> central,
                         List<Supplier<Item>> components) {
        ThaumicTinkererModern.INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe(key, key, output, instability, aspects, central, components));
    }

    /**
     * Registers an infused focus's entry: hidden parent INFUSION, text page 0, any extra pages,
     * then the infusion page.
     */
    private static void infused(String key, Item icon, AspectList aspects, int column, int row, String parent, ResearchPage... extra) {
        ArrayList<ResearchPage> pages = new ArrayList<>(List.of(text(key, 0)));
        pages.addAll(List.of(extra));
        pages.add(MagnetResearch.page(key, ResearchPage.PageType.INFUSION_CRAFTING));
        entry(key, new ItemStack(icon), aspects, column, row, 2).setParents(parent).setParentsHidden("INFUSION")
                .setPages(pages.toArray(ResearchPage[]::new)).registerResearchItem();
    }

    private static Supplier<Item> shard(int index) {
        return () -> TC4Modern.SHARDS.get(index).get();
    }

    /**
     * The seven foci. Shards are indexed air 0, fire 1, water 2, earth 3, order 4, entropy 5. All
     * but the ender chest focus are infusions; its recipe is a 1x3 arcane column.
     */
    static void register() {
        Supplier<Item> air = shard(0), fire = shard(1), earth = shard(3), order = shard(4), entropy = shard(5);

        infused("FOCUS_SMELT", ThaumicTinkererModern.FOCUS_SMELT.get(),
                new AspectList().add(Aspect.FIRE, 2).add(Aspect.EXCHANGE, 1).add(Aspect.MAGIC, 1), -4, -1, "DARK_QUARTZ");
        infusion("FOCUS_SMELT", ThaumicTinkererModern.FOCUS_SMELT::get, 3,
                new AspectList().add(Aspect.FIRE, 20).add(Aspect.EXCHANGE, 10).add(Aspect.ENERGY, 10),
                () -> Items.FURNACE, List.of(fire, () -> Items.COAL, fire, () -> Items.COAL));

        infused("FOCUS_FLIGHT", ThaumicTinkererModern.FOCUS_FLIGHT.get(),
                new AspectList().add(Aspect.AIR, 2).add(Aspect.MOTION, 1).add(Aspect.MAGIC, 1), -3, 0, "DARK_QUARTZ");
        infusion("FOCUS_FLIGHT", ThaumicTinkererModern.FOCUS_FLIGHT::get, 3,
                new AspectList().add(Aspect.AIR, 20).add(Aspect.MOTION, 15).add(Aspect.TRAVEL, 10),
                () -> Items.ENDER_PEARL, List.of(air, () -> Items.FEATHER, air, () -> Items.FEATHER));

        infused("FOCUS_TELEKINESIS", ThaumicTinkererModern.FOCUS_TELEKINESIS.get(),
                new AspectList().add(Aspect.MOTION, 2).add(Aspect.MIND, 1).add(Aspect.MAGIC, 1), -5, 0, "FOCUS_FLIGHT");
        infusion("FOCUS_TELEKINESIS", ThaumicTinkererModern.FOCUS_TELEKINESIS::get, 3,
                new AspectList().add(Aspect.MOTION, 20).add(Aspect.MIND, 10).add(Aspect.ENTROPY, 10),
                () -> Items.ENDER_PEARL, List.of(order, () -> Items.IRON_INGOT, entropy, () -> Items.IRON_INGOT));

        // The deflection focus is built on the flight focus; components 0 and 2 are mirror glass
        // and warding paving stone.
        infused("FOCUS_DEFLECT", ThaumicTinkererModern.FOCUS_DEFLECT.get(),
                new AspectList().add(Aspect.ARMOR, 2).add(Aspect.AIR, 1).add(Aspect.MAGIC, 1), -3, -2, "FOCUS_FLIGHT");
        infusion("FOCUS_DEFLECT", ThaumicTinkererModern.FOCUS_DEFLECT::get, 4,
                new AspectList().add(Aspect.ARMOR, 15).add(Aspect.AIR, 15).add(Aspect.ORDER, 10),
                ThaumicTinkererModern.FOCUS_FLIGHT::get,
                List.of(() -> item("mirror_glass"), air, () -> item("paving_stone_warding"), air));

        // A pech focus, one golden carrot and three gold nuggets.
        infused("FOCUS_HEAL", ThaumicTinkererModern.FOCUS_HEAL.get(),
                new AspectList().add(Aspect.HEAL, 2).add(Aspect.LIFE, 1).add(Aspect.MAGIC, 1), -5, -2, "DARK_QUARTZ");
        infusion("FOCUS_HEAL", ThaumicTinkererModern.FOCUS_HEAL::get, 4,
                new AspectList().add(Aspect.HEAL, 20).add(Aspect.LIFE, 15),
                () -> item("focus_pech"),
                List.of(() -> Items.GOLDEN_CARROT, () -> Items.GOLD_NUGGET, () -> Items.GOLD_NUGGET, () -> Items.GOLD_NUGGET));

        // Two text pages before the infusion page.
        infused("FOCUS_DISLOCATION", ThaumicTinkererModern.FOCUS_DISLOCATION.get(),
                new AspectList().add(Aspect.TRAVEL, 2).add(Aspect.ELDRITCH, 1).add(Aspect.MAGIC, 1), -7, 0, "FOCUS_TELEKINESIS",
                text("FOCUS_DISLOCATION", 1));
        infusion("FOCUS_DISLOCATION", ThaumicTinkererModern.FOCUS_DISLOCATION::get, 5,
                new AspectList().add(Aspect.TRAVEL, 20).add(Aspect.ELDRITCH, 10).add(Aspect.VOID, 10),
                () -> item("focus_portable_hole"),
                List.of(() -> item("mirror_glass"), () -> Items.ENDER_PEARL, earth, () -> Items.ENDER_PEARL));

        // Mirror over ender chest over portable hole focus.
        entry("FOCUS_ENDER_CHEST", new ItemStack(ThaumicTinkererModern.FOCUS_ENDER_CHEST.get()),
                new AspectList().add(Aspect.VOID, 2).add(Aspect.TRAVEL, 1).add(Aspect.MAGIC, 1), -7, -2, 2)
                .setParents("FOCUS_DISLOCATION")
                .setPages(text("FOCUS_ENDER_CHEST", 0), MagnetResearch.page("FOCUS_ENDER_CHEST", ResearchPage.PageType.ARCANE_CRAFTING))
                .registerResearchItem();
        arcane("FOCUS_ENDER_CHEST", "FOCUS_ENDER_CHEST", 1, 3,
                List.of(Ingredient.of(item("mirror")), Ingredient.of(Items.ENDER_CHEST), Ingredient.of(item("focus_portable_hole"))),
                new ItemStack(ThaumicTinkererModern.FOCUS_ENDER_CHEST.get()),
                new AspectList().add(Aspect.ORDER, 15).add(Aspect.ENTROPY, 15));
    }
}
