// Stand-in for Minecraft's Blocks (not the real class): the vanilla blocks this mod and the stand-ins name, registered in the block registry.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootTable;

public final class Blocks {
    /** What each vanilla block drops when the data packs hold no table for it: its own item unless listed (item, min, max; empty for nothing). */
    private static final Map<Block, String> VANILLA_DROPS = new HashMap<>();
    /**
     * Caches one built table per block; Minecraft's Blocks holds no drop data at all, since block
     * drops come only from loot tables.
     */
    private static final Map<Block, LootTable> VANILLA_LOOT = new HashMap<>();

    public static final Block AIR = register("air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()), "-");
    public static final Block VOID_AIR = register("void_air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()), "-");
    public static final Block CAVE_AIR = register("cave_air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()), "-");
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops()), "cobblestone");
    public static final Block GRANITE = register("granite", new Block(Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops()), "");
    public static final Block POLISHED_GRANITE = register("polished_granite", new Block(Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops()), "");
    public static final Block DIORITE = register("diorite", new Block(Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops()), "");
    public static final Block POLISHED_DIORITE = register("polished_diorite", new Block(Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops()), "");
    public static final Block ANDESITE = register("andesite", new Block(Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops()), "");
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(Properties.of().strength(1.5F, 6F).requiresCorrectToolForDrops()), "");
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2F, 6F).requiresCorrectToolForDrops()), "");
    /**
     * A plain Block here; Minecraft's grass block spreads onto nearby dirt and turns to dirt under
     * cover on random ticks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS).randomTicks()), "dirt");
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)), "");
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)), "");
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)), "dirt");
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable().isValidSpawn((s, l, p, e) -> false)), "-");
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid().sound(SoundType.STONE)), "-");
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().replaceable().noCollission().randomTicks().strength(100.0F).lightLevel(s -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid()), "-");
    /**
     * Plain blocks here, so sand, red sand and gravel do not fall when unsupported as they do in
     * Minecraft; gravel also always drops itself, where Minecraft sometimes gives flint.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)), "");
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)), "");
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)), "");
    public static final Block GOLD_ORE = register("gold_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "raw_gold");
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "raw_iron");
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "coal");
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "lapis_lazuli:4:9");
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "diamond");
    public static final Block REDSTONE_ORE = register("redstone_ore", new RedStoneOreBlock(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "redstone:4:5");
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "emerald");
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "quartz");
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of().strength(30F, 1200F).requiresCorrectToolForDrops()), "");
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block BIRCH_LOG = register("birch_log", new RotatedPillarBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block JUNGLE_LOG = register("jungle_log", new RotatedPillarBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block ACACIA_LOG = register("acacia_log", new RotatedPillarBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block MANGROVE_LOG = register("mangrove_log", new RotatedPillarBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block JUNGLE_PLANKS = register("jungle_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block ACACIA_PLANKS = register("acacia_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    /**
     * Minecraft's leaves carry distance and persistence properties and decay away from logs; these
     * plain blocks do neither, and their "-" drop gives nothing, where Minecraft's leaves can drop
     * saplings and sticks when broken without shears.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)), "-");
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new Block(Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)), "-");
    public static final Block BIRCH_LEAVES = register("birch_leaves", new Block(Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)), "-");
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new Block(Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)), "-");
    public static final Block ACACIA_LEAVES = register("acacia_leaves", new Block(Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)), "-");
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new Block(Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)), "-");
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()), "-");
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(Properties.of().strength(3F, 3F).requiresCorrectToolForDrops()), "");
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(Properties.of().strength(3.5F, 3.5F).requiresCorrectToolForDrops()), "");
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().strength(0.8F, 0.8F).requiresCorrectToolForDrops()), "");
    /**
     * Drops nothing here; Minecraft drops string when a cobweb is broken with a sword or shears.
     */
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().requiresCorrectToolForDrops().strength(4.0F).pushReaction(PushReaction.DESTROY)), "-");
    public static final Block PISTON = register("piston", new PistonBaseBlock(false, Properties.of().strength(1.5F).pushReaction(PushReaction.BLOCK)), "");
    public static final Block STICKY_PISTON = register("sticky_piston", new PistonBaseBlock(true, Properties.of().strength(1.5F).pushReaction(PushReaction.BLOCK)), "");
    public static final Block PISTON_HEAD = register("piston_head", new PistonHeadBlock(Properties.of().strength(1.5F).noLootTable().pushReaction(PushReaction.BLOCK)), "-");
    public static final Block MOVING_PISTON = register("moving_piston", new MovingPistonBlock(Properties.of().strength(-1.0F).dynamicShape().noLootTable().noOcclusion().pushReaction(PushReaction.BLOCK)), "-");
    /**
     * Built as plain Block, unlike Minecraft's plant blocks, which break when the block below
     * cannot hold them.
     */
    public static final Block DEAD_BUSH = register("dead_bush", new Block(Properties.of().replaceable().noCollission().instabreak().sound(SoundType.GRASS).ignitedByLava().pushReaction(PushReaction.DESTROY)), "stick:0:2");
    public static final Block DANDELION = register("dandelion", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block POPPY = register("poppy", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block BLUE_ORCHID = register("blue_orchid", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block ALLIUM = register("allium", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block AZURE_BLUET = register("azure_bluet", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block RED_TULIP = register("red_tulip", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block ORANGE_TULIP = register("orange_tulip", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block WHITE_TULIP = register("white_tulip", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block PINK_TULIP = register("pink_tulip", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of().strength(3F, 6F).requiresCorrectToolForDrops().sound(SoundType.METAL)), "");
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5F, 6F).requiresCorrectToolForDrops().sound(SoundType.METAL)), "");
    public static final Block TNT = register("tnt", new TntBlock(Properties.of().instabreak().sound(SoundType.GRASS).ignitedByLava().isRedstoneConductor((s, l, p) -> false)), "");
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50F, 1200F).requiresCorrectToolForDrops()), "");
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().replaceable().noCollission().instabreak().lightLevel(s -> 15).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)), "-");
    public static final Block SPAWNER = register("spawner", new SpawnerBlock(Properties.of().strength(5F, 5F).requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion()), "-");
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(OAK_PLANKS.defaultBlockState(), Properties.ofLegacyCopy(OAK_PLANKS)), "");
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(Properties.of().strength(5F, 6F).requiresCorrectToolForDrops().sound(SoundType.METAL)), "");
    /**
     * Falls back to wheat seeds only; Minecraft's wheat also drops wheat and extra seeds once
     * fully grown.
     */
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY)), "wheat_seeds");
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().randomTicks().strength(0.6F).sound(SoundType.GRAVEL).isRedstoneConductor((s, l, p) -> true)), "dirt");
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().strength(3.5F, 3.5F).requiresCorrectToolForDrops()), "");
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().strength(5F, 6F).requiresCorrectToolForDrops().sound(SoundType.METAL).isRedstoneConductor((s, l, p) -> false)), "");
    /**
     * A plain block with no layer count, dropping one snowball; Minecraft's snow stacks up to
     * eight layers and drops one snowball per layer.
     */
    public static final Block SNOW = register("snow", new Block(Properties.of().replaceable().strength(0.1F).requiresCorrectToolForDrops().sound(SoundType.SNOW).pushReaction(PushReaction.DESTROY)), "snowball");
    /**
     * Minecraft's ice melts in bright light and turns to water when broken over a solid block;
     * this plain block is built without that behaviour.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().friction(0.98F).strength(0.5F).sound(SoundType.GLASS).noOcclusion()), "-");
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().requiresCorrectToolForDrops().strength(0.2F).sound(SoundType.SNOW)), "snowball:4:4");
    /**
     * Minecraft's cactus grows, hurts touching entities and needs sand below; this is built as a
     * plain block.
     */
    public static final Block CACTUS = register("cactus", new Block(Properties.of().randomTicks().strength(0.4F).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)), "");
    public static final Block CLAY = register("clay", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)), "clay_ball:4:4");
    /**
     * Plain blocks here, so neither this nor the nether brick fence joins its neighbours as
     * Minecraft's fences do.
     */
    public static final Block OAK_FENCE = register("oak_fence", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava()), "");
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of().requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NETHERRACK)), "");
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().strength(0.5F).speedFactor(0.4F).sound(SoundType.SAND)), "");
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).lightLevel(s -> 15)), "glowstone_dust:2:4");
    /**
     * A plain block; in Minecraft the portal has an axis property, sends entities to the Nether
     * and breaks when its frame does.
     */
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(Properties.of().noCollission().strength(-1.0F).sound(SoundType.GLASS).lightLevel(s -> 11).pushReaction(PushReaction.BLOCK)), "-");
    public static final Block CAKE = register("cake", new CakeBlock(Properties.of().strength(0.5F).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)), "-");
    public static final Block NETHER_BRICKS = register("nether_bricks", new Block(Properties.of().strength(2F, 6F).requiresCorrectToolForDrops()), "");
    public static final Block NETHER_BRICK_FENCE = register("nether_brick_fence", new Block(Properties.of().strength(2F, 6F).requiresCorrectToolForDrops()), "");
    public static final Block NETHER_BRICK_STAIRS = register("nether_brick_stairs", new StairBlock(NETHER_BRICKS.defaultBlockState(), Properties.ofLegacyCopy(NETHER_BRICKS)), "");
    /**
     * Minecraft's nether wart has an age and drops two to four warts when ripe; here a plain block
     * falling back to one of its own item.
     */
    public static final Block NETHER_WART = register("nether_wart", new Block(Properties.of().noCollission().randomTicks().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY)), "");
    public static final Block ENDER_CHEST = register("ender_chest", new EnderChestBlock(Properties.of().strength(22.5F, 600F).requiresCorrectToolForDrops().lightLevel(s -> 7)), "obsidian:8:8");
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(Properties.of().strength(5F, 6F).requiresCorrectToolForDrops().sound(SoundType.METAL)), "");
    public static final Block CARROTS = register("carrots", new CropBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY)) { @Override protected ItemLike getBaseSeedId() { return item("carrot"); } }, "carrot");
    public static final Block POTATOES = register("potatoes", new CropBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY)) { @Override protected ItemLike getBaseSeedId() { return item("potato"); } }, "potato");
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.of().strength(3F, 4.8F).requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion()), "");
    public static final Block QUARTZ_BLOCK = register("quartz_block", new Block(Properties.of().strength(0.8F, 0.8F).requiresCorrectToolForDrops()), "");
    public static final Block DROPPER = register("dropper", new DropperBlock(Properties.of().strength(3.5F, 3.5F).requiresCorrectToolForDrops()), "");
    public static final Block COAL_BLOCK = register("coal_block", new Block(Properties.of().strength(5F, 6F).requiresCorrectToolForDrops()), "");
    /**
     * Minecraft's saplings carry a stage property and grow into trees; these are built as plain
     * blocks without it.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new Block(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block BIRCH_SAPLING = register("birch_sapling", new Block(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", new Block(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block ACACIA_SAPLING = register("acacia_sapling", new Block(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", new Block(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)), "");
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block ORANGE_WOOL = register("orange_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block MAGENTA_WOOL = register("magenta_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block LIGHT_BLUE_WOOL = register("light_blue_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block YELLOW_WOOL = register("yellow_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block LIME_WOOL = register("lime_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block PINK_WOOL = register("pink_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block GRAY_WOOL = register("gray_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block LIGHT_GRAY_WOOL = register("light_gray_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block CYAN_WOOL = register("cyan_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block PURPLE_WOOL = register("purple_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block BLUE_WOOL = register("blue_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block BROWN_WOOL = register("brown_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block GREEN_WOOL = register("green_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block RED_WOOL = register("red_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    public static final Block BLACK_WOOL = register("black_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()), "");
    /**
     * Plain blocks here with no shape property; Minecraft's rails take their shape from
     * neighbouring rails, and the activator rail also has a powered property.
     */
    public static final Block RAIL = register("rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)), "");
    public static final Block ACTIVATOR_RAIL = register("activator_rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)), "");
    public static final Block BOOKSHELF = register("bookshelf", new Block(Properties.of().strength(1.5F).sound(SoundType.WOOD).ignitedByLava()), "book:3:3");
    /**
     * Minecraft's comparator has facing, mode and powered properties and reads containers; this
     * plain block has none of them.
     */
    public static final Block COMPARATOR = register("comparator", new Block(Properties.of().instabreak().sound(SoundType.STONE).pushReaction(PushReaction.DESTROY)), "");
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(Properties.of().strength(5F, 1200F).requiresCorrectToolForDrops().lightLevel(s -> 7)), "");

    static {
        FireBlock fire = (FireBlock) FIRE;
        fire.setFlammable(OAK_PLANKS, 5, 20);
        fire.setFlammable(SPRUCE_PLANKS, 5, 20);
        fire.setFlammable(BIRCH_PLANKS, 5, 20);
        fire.setFlammable(JUNGLE_PLANKS, 5, 20);
        fire.setFlammable(ACACIA_PLANKS, 5, 20);
        fire.setFlammable(DARK_OAK_PLANKS, 5, 20);
        fire.setFlammable(OAK_FENCE, 5, 20);
        fire.setFlammable(OAK_STAIRS, 5, 20);
        fire.setFlammable(OAK_LOG, 5, 5);
        fire.setFlammable(SPRUCE_LOG, 5, 5);
        fire.setFlammable(BIRCH_LOG, 5, 5);
        fire.setFlammable(JUNGLE_LOG, 5, 5);
        fire.setFlammable(ACACIA_LOG, 5, 5);
        fire.setFlammable(DARK_OAK_LOG, 5, 5);
        fire.setFlammable(MANGROVE_LOG, 5, 5);
        fire.setFlammable(OAK_LEAVES, 30, 60);
        fire.setFlammable(SPRUCE_LEAVES, 30, 60);
        fire.setFlammable(BIRCH_LEAVES, 30, 60);
        fire.setFlammable(JUNGLE_LEAVES, 30, 60);
        fire.setFlammable(ACACIA_LEAVES, 30, 60);
        fire.setFlammable(DARK_OAK_LEAVES, 30, 60);
        fire.setFlammable(TNT, 15, 100);
        fire.setFlammable(DEAD_BUSH, 60, 100);
        fire.setFlammable(COAL_BLOCK, 5, 5);
        fire.setFlammable(DANDELION, 60, 100);
        fire.setFlammable(POPPY, 60, 100);
        fire.setFlammable(BLUE_ORCHID, 60, 100);
        fire.setFlammable(ALLIUM, 60, 100);
        fire.setFlammable(AZURE_BLUET, 60, 100);
        fire.setFlammable(RED_TULIP, 60, 100);
        fire.setFlammable(ORANGE_TULIP, 60, 100);
        fire.setFlammable(WHITE_TULIP, 60, 100);
        fire.setFlammable(PINK_TULIP, 60, 100);
        fire.setFlammable(OXEYE_DAISY, 60, 100);
        fire.setFlammable(WHITE_WOOL, 30, 60);
        fire.setFlammable(ORANGE_WOOL, 30, 60);
        fire.setFlammable(MAGENTA_WOOL, 30, 60);
        fire.setFlammable(LIGHT_BLUE_WOOL, 30, 60);
        fire.setFlammable(YELLOW_WOOL, 30, 60);
        fire.setFlammable(LIME_WOOL, 30, 60);
        fire.setFlammable(PINK_WOOL, 30, 60);
        fire.setFlammable(GRAY_WOOL, 30, 60);
        fire.setFlammable(LIGHT_GRAY_WOOL, 30, 60);
        fire.setFlammable(CYAN_WOOL, 30, 60);
        fire.setFlammable(PURPLE_WOOL, 30, 60);
        fire.setFlammable(BLUE_WOOL, 30, 60);
        fire.setFlammable(BROWN_WOOL, 30, 60);
        fire.setFlammable(GREEN_WOOL, 30, 60);
        fire.setFlammable(RED_WOOL, 30, 60);
        fire.setFlammable(BLACK_WOOL, 30, 60);
        fire.setFlammable(BOOKSHELF, 30, 20);
    }

    private Blocks() {}

    private static Block register(String name, Block block, String drop) {
        Registry.register(BuiltInRegistries.BLOCK, name, block);
        if (!drop.isEmpty()) VANILLA_DROPS.put(block, drop);
        return block;
    }

    private static Item item(String name) { return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(name)); }

    /** The vanilla drop of a block as a loot table (used when no data pack supplies "minecraft:blocks/<name>"). */
    public static LootTable vanillaLoot(Block block) {
        // Minecraft has no such fallback. "-" gives an empty table; no entry gives one of the
        // block's own item, or nothing when that item's path is "air"; otherwise "item:min:max" is
        // split, so "lapis_lazuli:4:9" gives 4 to 9, "stick:0:2" gives 0 to 2, and "cobblestone"
        // gives min and max 1.
        return VANILLA_LOOT.computeIfAbsent(block, b -> {
            String drop = VANILLA_DROPS.get(b);
            if ("-".equals(drop)) return LootTable.EMPTY;
            if (drop == null) {
                ResourceLocation self = BuiltInRegistries.ITEM.getKey(b.asItem());
                return self.getPath().equals("air") ? LootTable.EMPTY : LootTable.dropping(self, 1, 1);
            }
            String[] parts = drop.split(":");
            int min = parts.length > 1 ? Integer.parseInt(parts[1]) : 1, max = parts.length > 2 ? Integer.parseInt(parts[2]) : min;
            return LootTable.dropping(ResourceLocation.withDefaultNamespace(parts[0]), min, max);
        });
    }
}
