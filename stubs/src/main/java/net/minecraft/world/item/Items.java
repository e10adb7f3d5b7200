// Stand-in for Minecraft's Items (not the real class): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items this mod names, registered under minecraft:<name> when the class loads. */
public final class Items {
    public static final Item AIR = item("air", new Item(new Item.Properties()));
    public static final Item ACACIA_SAPLING = block(Blocks.ACACIA_SAPLING);
    public static final Item ACTIVATOR_RAIL = block(Blocks.ACTIVATOR_RAIL);
    public static final Item BIRCH_SAPLING = block(Blocks.BIRCH_SAPLING);
    public static final Item BLACK_WOOL = block(Blocks.BLACK_WOOL);
    public static final Item BLUE_WOOL = block(Blocks.BLUE_WOOL);
    public static final Item BOOKSHELF = block(Blocks.BOOKSHELF);
    public static final Item BROWN_WOOL = block(Blocks.BROWN_WOOL);
    public static final Item CACTUS = block(Blocks.CACTUS);
    public static final Item CAKE = block(Blocks.CAKE);
    public static final Item COAL_BLOCK = block(Blocks.COAL_BLOCK);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item COBWEB = block(Blocks.COBWEB);
    public static final Item COMPARATOR = block(Blocks.COMPARATOR);
    public static final Item CYAN_WOOL = block(Blocks.CYAN_WOOL);
    public static final Item DARK_OAK_SAPLING = block(Blocks.DARK_OAK_SAPLING);
    public static final Item DIAMOND_BLOCK = block(Blocks.DIAMOND_BLOCK);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item DROPPER = block(Blocks.DROPPER);
    public static final Item EMERALD_BLOCK = block(Blocks.EMERALD_BLOCK);
    public static final Item ENCHANTING_TABLE = block(Blocks.ENCHANTING_TABLE);
    public static final Item ENDER_CHEST = block(Blocks.ENDER_CHEST);
    public static final Item FURNACE = block(Blocks.FURNACE);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item GOLD_BLOCK = block(Blocks.GOLD_BLOCK);
    public static final Item GOLD_ORE = block(Blocks.GOLD_ORE);
    public static final Item GRAY_WOOL = block(Blocks.GRAY_WOOL);
    public static final Item GREEN_WOOL = block(Blocks.GREEN_WOOL);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item JUNGLE_LEAVES = block(Blocks.JUNGLE_LEAVES);
    public static final Item JUNGLE_SAPLING = block(Blocks.JUNGLE_SAPLING);
    public static final Item LAPIS_BLOCK = block(Blocks.LAPIS_BLOCK);
    public static final Item LIGHT_BLUE_WOOL = block(Blocks.LIGHT_BLUE_WOOL);
    public static final Item LIGHT_GRAY_WOOL = block(Blocks.LIGHT_GRAY_WOOL);
    public static final Item LIME_WOOL = block(Blocks.LIME_WOOL);
    public static final Item MAGENTA_WOOL = block(Blocks.MAGENTA_WOOL);
    public static final Item NETHERRACK = block(Blocks.NETHERRACK);
    public static final Item NETHER_BRICKS = block(Blocks.NETHER_BRICKS);
    public static final Item OAK_FENCE = block(Blocks.OAK_FENCE);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item ORANGE_WOOL = block(Blocks.ORANGE_WOOL);
    public static final Item PINK_WOOL = block(Blocks.PINK_WOOL);
    public static final Item PISTON = block(Blocks.PISTON);
    public static final Item PURPLE_WOOL = block(Blocks.PURPLE_WOOL);
    public static final Item RAIL = block(Blocks.RAIL);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item RED_WOOL = block(Blocks.RED_WOOL);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item SOUL_SAND = block(Blocks.SOUL_SAND);
    public static final Item SPRUCE_SAPLING = block(Blocks.SPRUCE_SAPLING);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item TNT = block(Blocks.TNT);
    public static final Item WHITE_WOOL = block(Blocks.WHITE_WOOL);
    public static final Item YELLOW_WOOL = block(Blocks.YELLOW_WOOL);
    /**
     * Apple, carrot, golden carrot, cod, rotten flesh, spider eye and golden apple carry no food
     * properties in this stub, so none of them can be eaten, unlike in Minecraft.
     */
    public static final Item APPLE = item("apple", new Item(new Item.Properties()));
    public static final Item ARROW = item("arrow", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = item("blaze_powder", new Item(new Item.Properties()));
    public static final Item BONE = item("bone", new Item(new Item.Properties()));
    public static final Item BOOK = item("book", new Item(new Item.Properties()));
    public static final Item CHARCOAL = item("charcoal", new Item(new Item.Properties()));
    public static final Item CLAY_BALL = item("clay_ball", new Item(new Item.Properties()));
    public static final Item COAL = item("coal", new Item(new Item.Properties()));
    /**
     * Cocoa beans, carrot, nether wart, redstone, string and wheat seeds are plain items here and
     * place nothing, while Minecraft's versions place cocoa, crops, nether wart, redstone wire and
     * tripwire.
     */
    public static final Item COCOA_BEANS = item("cocoa_beans", new Item(new Item.Properties()));
    public static final Item COD = item("cod", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = item("copper_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = item("diamond", new Item(new Item.Properties()));
    /**
     * Ender eye is a plain item here, while Minecraft's finds strongholds and fills end portal
     * frames.
     */
    public static final Item ENDER_EYE = item("ender_eye", new Item(new Item.Properties()));
    public static final Item FEATHER = item("feather", new Item(new Item.Properties()));
    public static final Item GHAST_TEAR = item("ghast_tear", new Item(new Item.Properties()));
    /**
     * Glass bottle here cannot be filled with water, as Minecraft's can.
     */
    public static final Item GLASS_BOTTLE = item("glass_bottle", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = item("glowstone_dust", new Item(new Item.Properties()));
    public static final Item CARROT = item("carrot", new Item(new Item.Properties()));
    public static final Item GOLDEN_CARROT = item("golden_carrot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = item("gold_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = item("gold_nugget", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = item("iron_ingot", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item NETHER_WART = item("nether_wart", new Item(new Item.Properties()));
    public static final Item PAPER = item("paper", new Item(new Item.Properties()));
    public static final Item QUARTZ = item("quartz", new Item(new Item.Properties()));
    public static final Item RAW_GOLD = item("raw_gold", new Item(new Item.Properties()));
    public static final Item RAW_IRON = item("raw_iron", new Item(new Item.Properties()));
    public static final Item REDSTONE = item("redstone", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = item("rotten_flesh", new Item(new Item.Properties()));
    public static final Item SLIME_BALL = item("slime_ball", new Item(new Item.Properties()));
    public static final Item STICK = item("stick", new Item(new Item.Properties()));
    public static final Item STRING = item("string", new Item(new Item.Properties()));
    public static final Item WHEAT = item("wheat", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = item("wheat_seeds", new Item(new Item.Properties()));
    /**
     * Experience bottle here is a plain common item that cannot be thrown, while Minecraft's is
     * thrown and shows the enchantment glint.
     */
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", new Item(new Item.Properties()));
    public static final Item SUGAR = item("sugar", new Item(new Item.Properties()));
    public static final Item RABBIT_FOOT = item("rabbit_foot", new Item(new Item.Properties()));
    public static final Item SPIDER_EYE = item("spider_eye", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = item("blaze_rod", new Item(new Item.Properties()));
    public static final Item MAGMA_CREAM = item("magma_cream", new Item(new Item.Properties()));
    /**
     * Fire charge here lights nothing, while Minecraft's sets fires when used.
     */
    public static final Item FIRE_CHARGE = item("fire_charge", new Item(new Item.Properties()));
    public static final Item EMERALD = item("emerald", new Item(new Item.Properties()));
    public static final Item LEATHER = item("leather", new Item(new Item.Properties()));
    /**
     * Anvil is a plain item here and places no block, while in Minecraft it is the anvil block's
     * item.
     */
    public static final Item ANVIL = item("anvil", new Item(new Item.Properties()));
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item HOPPER = block(Blocks.HOPPER);
    /**
     * Bucket and lava bucket pick up and place no fluid in this stub, while Minecraft's are bucket
     * items that do.
     */
    public static final Item BUCKET = item("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item LAVA_BUCKET = item("lava_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    /**
     * Egg, snowball and ender pearl cannot be thrown in this stub, unlike Minecraft's.
     */
    public static final Item EGG = item("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SNOWBALL = item("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENDER_PEARL = item("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item GOLDEN_APPLE = item("golden_apple", new Item(new Item.Properties().rarity(Rarity.RARE)));
    public static final Item NETHER_STAR = item("nether_star", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)) {
        @Override public boolean isFoil(ItemStack stack) { return true; }
    });
    public static final Item ENCHANTED_BOOK = item("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item POTION = item("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item BOW = item("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item SHEARS = item("shears", new ShearsItem(new Item.Properties().durability(238)));
    public static final Item DIAMOND_SWORD = item("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3, -2.4F))));
    public static final Item IRON_SWORD = item("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties().attributes(PickaxeItem.createAttributes(Tiers.DIAMOND, 1.0F, -2.8F))));
    public static final Item DIAMOND_AXE = item("diamond_axe", new AxeItem(Tiers.DIAMOND, new Item.Properties().attributes(AxeItem.createAttributes(Tiers.DIAMOND, 5.0F, -3.0F))));
    public static final Item DIAMOND_HOE = item("diamond_hoe", new HoeItem(Tiers.DIAMOND, new Item.Properties().attributes(HoeItem.createAttributes(Tiers.DIAMOND, -3.0F, 0.0F))));
    /**
     * The netherite pickaxe is not fire resistant here, unlike Minecraft's.
     */
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", new PickaxeItem(Tiers.NETHERITE, new Item.Properties().attributes(PickaxeItem.createAttributes(Tiers.NETHERITE, 1.0F, -2.8F))));
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET, 33);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE, 33);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS, 33);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS, 33);
    public static final Item GOLDEN_CHESTPLATE = armor("golden_chestplate", ArmorMaterials.GOLD, ArmorItem.Type.CHESTPLATE, 7);

    private Items() {}

    private static Item item(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }

    /** The block's item, registered under the block's id. */
    private static Item block(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }

    private static Item armor(String name, Holder<ArmorMaterial> material, ArmorItem.Type type, int durabilityMultiplier) {
        return item(name, new ArmorItem(material, type, new Item.Properties().durability(type.getDurability(durabilityMultiplier))));
    }
}
