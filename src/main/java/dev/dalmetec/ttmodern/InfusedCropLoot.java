/*
 * Holds a weighted table of crop drops per aspect and picks one row by weight. Entries copy their
 * stack on the way in and out, so returned stacks cannot change the table. fixed() fills the
 * hard-coded rows, including Thaumcraft items looked up by name. complete() adds enchanted books
 * from a tag and ore-tag rows, which need registry access. Row order within an aspect matters,
 * because roll walks the rows cumulatively.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.WispEssenceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import thaumcraft.api.aspects.Aspect;

/** Weighted crop loot rows grouped by aspect. */
final class InfusedCropLoot {
    /**
     * A null stack fails at the copy, and weights must be at least 1; the accessor also copies, so
     * a caller's edits never reach the row.
     */
    record Entry(ItemStack stack, int weight) {
        Entry {
            stack = stack.copy();
            if (weight <= 0) {
                throw new IllegalArgumentException("nonpositive crop loot weight");
            }
        }

        @Override
        public ItemStack stack() {
            return stack.copy();
        }
    }

    /**
     * LinkedHashMap keeps each aspect's rows in insertion order, which sets each row's draw range
     * in roll.
     */
    private final Map<Aspect, List<Entry>> table = new LinkedHashMap<>();

    void add(Aspect aspect, ItemStack stack, int weight) {
        table.computeIfAbsent(aspect, ignored -> new ArrayList<>()).add(new Entry(stack, weight));
    }

    void add(Aspect aspect, ItemLike item, int count, int weight) {
        add(aspect, new ItemStack(item, count), weight);
    }

    /**
     * An immutable snapshot; an aspect with no rows gives an empty list.
     */
    List<Entry> entries(Aspect aspect) {
        return List.copyOf(table.getOrDefault(aspect, List.of()));
    }

    /**
     * Weighted pick with the legacy inclusive boundary. For example, ELDRITCH has weights 10 and 5,
     * total 15: draws 0 to 10 give pearls and 11 to 14 give eyes. Summing throws on int overflow.
     */
    ItemStack roll(Aspect aspect, RandomSource random) {
        List<Entry> entries = table.get(aspect);
        // A missing or empty aspect returns EMPTY without drawing, so no random value is used.
        if (entries == null || entries.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int total = 0;
        for (Entry entry : entries) {
            total = Math.addExact(total, entry.weight());
        }
        // total is positive here, as nextInt requires, since the list is non-empty and every
        // weight is at least 1.
        int value = random.nextInt(total);
        for (Entry entry : entries) {
            // Subtracts weights in order and returns a copy of the first row whose remainder
            // reaches zero or below.
            value -= entry.weight();
            if (value <= 0) {
                return entry.stack();
            }
        }
        return ItemStack.EMPTY;
    }

    private static Item tc(String name) {
        // An AIR result from the lookup is treated as a missing item and fails the build.
        Item item = FocusResearch.item(name);
        if (item == Items.AIR) {
            throw new IllegalStateException("Missing crop loot item tc4modern:" + name);
        }
        return item;
    }

    /**
     * Builds the hard-coded table; within each aspect, add order fixes the roll ranges.
     * addThaumcraft runs last because it inserts into the LIGHT rows added here.
     */
    static InfusedCropLoot fixed() {
        InfusedCropLoot loot = new InfusedCropLoot();
        loot.add(Aspect.AIR, ThaumicTinkererModern.INFUSED_GRAIN_AIR.get(), 1, 1);
        loot.add(Aspect.FIRE, ThaumicTinkererModern.INFUSED_GRAIN_FIRE.get(), 1, 1);
        loot.add(Aspect.EARTH, ThaumicTinkererModern.INFUSED_GRAIN_EARTH.get(), 1, 1);
        loot.add(Aspect.WATER, ThaumicTinkererModern.INFUSED_GRAIN_WATER.get(), 1, 1);
        loot.add(Aspect.ORDER, Items.GLASS, 64, 1);
        loot.add(Aspect.ENTROPY, Items.SAND, 64, 1);
        loot.add(Aspect.ELDRITCH, Items.ENDER_PEARL, 4, 10);
        loot.add(Aspect.ELDRITCH, Items.ENDER_EYE, 4, 5);
        loot.add(Aspect.TREE, Items.OAK_LOG, 1, 1);
        loot.add(Aspect.MIND, Items.PAPER, 64, 15);
        loot.add(Aspect.MIND, Items.BOOK, 32, 10);
        loot.add(Aspect.MIND, Items.BOOKSHELF, 16, 5);
        loot.add(Aspect.UNDEAD, Items.ROTTEN_FLESH, 32, 1);
        loot.add(Aspect.CRAFT, ThaumicTinkererModern.QUARTZ.get(), 32, 1);
        loot.add(Aspect.HUNGER, Items.NETHER_WART, 16, 1);
        loot.add(Aspect.COLD, Items.SNOWBALL, 16, 1);
        for (Item sapling : List.of(Items.OAK_SAPLING, Items.SPRUCE_SAPLING,
                Items.BIRCH_SAPLING, Items.JUNGLE_SAPLING, Items.ACACIA_SAPLING,
                Items.DARK_OAK_SAPLING)) {
            loot.add(Aspect.PLANT, sapling, 1, 1);
        }
        for (Item armor : List.of(Items.DIAMOND_BOOTS, Items.DIAMOND_LEGGINGS,
                Items.DIAMOND_CHESTPLATE, Items.DIAMOND_HELMET)) {
            loot.add(Aspect.ARMOR, armor, 1, 1);
        }
        loot.add(Aspect.SLIME, Items.SLIME_BALL, 16, 1);
        loot.add(Aspect.GREED, Items.GOLD_INGOT, 4, 1);
        loot.add(Aspect.LIGHT, Items.GLOWSTONE_DUST, 16, 5);
        loot.add(Aspect.LIGHT, ThaumicTinkererModern.BRIGHT_NITOR.get(), 1, 1);
        loot.add(Aspect.MECHANISM, Items.PISTON, 8, 1);
        loot.add(Aspect.CROP, Items.WHEAT, 32, 1);
        loot.add(Aspect.METAL, Items.IRON_INGOT, 4, 100);
        loot.add(Aspect.DEATH, Items.BONE, 32, 1);
        loot.add(Aspect.MOTION, Items.RAIL, 1, 10);
        loot.add(Aspect.MOTION, Items.ACTIVATOR_RAIL, 1, 1);
        // White wool is a separate row here and again in the colour loop below, each with its own
        // count and weight.
        loot.add(Aspect.CLOTH, Items.WHITE_WOOL, 16, 30);
        loot.add(Aspect.CLOTH, Items.STRING, 15, 10);
        for (Item wool : List.of(Items.WHITE_WOOL, Items.ORANGE_WOOL, Items.MAGENTA_WOOL,
                Items.LIGHT_BLUE_WOOL, Items.YELLOW_WOOL, Items.LIME_WOOL, Items.PINK_WOOL,
                Items.GRAY_WOOL, Items.LIGHT_GRAY_WOOL, Items.CYAN_WOOL, Items.PURPLE_WOOL,
                Items.BLUE_WOOL, Items.BROWN_WOOL, Items.GREEN_WOOL, Items.RED_WOOL,
                Items.BLACK_WOOL)) {
            loot.add(Aspect.CLOTH, wool, 4, 1);
        }
        loot.add(Aspect.HEAL, Items.GOLDEN_APPLE, 1, 1);
        loot.add(Aspect.HEAL, Items.CAKE, 1, 1);
        loot.add(Aspect.SENSES, Items.LAPIS_LAZULI, 20, 1);
        loot.add(Aspect.SOUL, Items.SOUL_SAND, 64, 2);
        loot.add(Aspect.SOUL, Items.NETHERRACK, 64, 2);
        loot.add(Aspect.SOUL, Items.NETHER_BRICKS, 1, 1);
        // A weather roll yields an empty stack, which InfusedCropHarvest.collect leaves out of the
        // drops.
        loot.add(Aspect.WEATHER, ItemStack.EMPTY, 1);
        loot.add(Aspect.DARKNESS, Items.OBSIDIAN, 10, 1);
        loot.add(Aspect.VOID, Items.BUCKET, 1, 1);
        loot.add(Aspect.LIFE, Items.EGG, 8, 1);
        loot.add(Aspect.TRAP, Items.COBWEB, 4, 1);
        loot.add(Aspect.CRYSTAL, Items.DIAMOND, 1, 1);
        // 24 egg rows, ids 0 to 23, each at weight 1.
        for (int id = 0; id < 24; id++) {
            loot.add(Aspect.BEAST, LegacyCropEggItem.stack(id), 1);
        }
        loot.addThaumcraft();
        return loot;
    }

    /**
     * Adds the rows that depend on registries after the fixed table: enchanted books from the tag,
     * then ore-tag rows from CropOreTags.
     */
    static InfusedCropLoot complete(net.minecraft.core.HolderLookup.Provider registries) {
        InfusedCropLoot loot = fixed();
        loot.addBooks(registries);
        CropOreTags.addAll(loot);
        return loot;
    }

    /**
     * The enchantment tag ttinkerer:crop_books selects which enchantments become MIND book rows.
     */
    static final net.minecraft.tags.TagKey<net.minecraft.world.item.enchantment.Enchantment>
            BOOKS = net.minecraft.tags.TagKey.create(Registries.ENCHANTMENT,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                            "ttinkerer", "crop_books"));

    // One enchanted-book row per enchantment in the crop_books tag.
    void addBooks(net.minecraft.core.HolderLookup.Provider registries) {
        // lookupOrThrow and getOrThrow throw when the enchantment registry or the tag is absent,
        // rather than yielding no books.
        net.minecraft.core.HolderLookup.RegistryLookup<
                net.minecraft.world.item.enchantment.Enchantment> enchantments =
                registries.lookupOrThrow(Registries.ENCHANTMENT);
        for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment>
                enchantment : enchantments.getOrThrow(BOOKS)) {
            // Each tagged enchantment gives a level-1 book at weight 1, appended after the fixed
            // MIND rows in the tag's iteration order.
            add(Aspect.MIND, net.minecraft.world.item.EnchantedBookItem.createForEnchantment(
                    new net.minecraft.world.item.enchantment.EnchantmentInstance(enchantment, 1)), 1);
        }
    }

    private void addThaumcraft() {
        // The same brain item appears twice, with weights 4 and 1, as two separate FLESH rows.
        add(Aspect.FLESH, tc("zombie_brain"), 16, 4);
        add(Aspect.FLESH, tc("zombie_brain"), 16, 1);
        add(Aspect.CRAFT, tc("alchemical_furnace"), 16, 1);
        add(Aspect.MINE, tc("thaumium_pickaxe"), 1, 1);
        add(Aspect.HARVEST, tc("thaumium_hoe"), 1, 1);
        add(Aspect.WEAPON, tc("thaumium_sword"), 1, 1);
        add(Aspect.TOOL, tc("thaumium_shovel"), 1, 1);
        add(Aspect.TOOL, tc("thaumium_axe"), 1, 1);
        add(Aspect.TRAVEL, tc("arcane_stone_bricks"), 8, 1);
        // Inserts nitor at index 1 of the LIGHT list, between glowstone and bright nitor;
        // table.get returns null, and this line throws, unless fixed() added LIGHT rows first.
        table.get(Aspect.LIGHT).add(1, new Entry(new ItemStack(tc("nitor"), 4), 1));
        add(Aspect.EXCHANGE, tc("cinnabar_ore"), 4, 1);
        add(Aspect.ENERGY, tc("alumentum"), 12, 1);
        add(Aspect.POISON, tc("quicksilver"), 16, 1);
        add(Aspect.TAINT, tc("tainted_goo"), 4, 1);
        for (String core : List.of("fill", "empty", "gather", "harvest", "guard",
                "liquid", "essentia", "lumber", "use", "butcher", "sorting", "fishing")) {
            // Twelve golem-core rows under MAN, one per name in the list, each at weight 1.
            add(Aspect.MAN, tc("golem_core_" + core), 1, 1);
        }
        // One AURA row per registered aspect, in Aspect.aspects iteration order.
        for (Aspect aspect : Aspect.aspects.values()) {
            add(Aspect.AURA, WispEssenceItem.of(aspect, 2), 1);
        }
    }
}
