/*
 * Holds fixed block-to-block conversions for each infused fire kind and answers two questions:
 * what a given state turns into, and whether a state is already a conversion product. A static
 * initializer fills one map per kind through add, so the table is complete before either query
 * runs. fixed handles source water first and otherwise looks the block up. isResult scans the map
 * values and adds the water-derived products.
 */
package dev.dalmetec.ttmodern;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fixed block conversion table for each infused fire kind. Converted results are always the
 * result block's default state.
 */
final class InfusedFireTransformations {
    /**
     * ORDER and ENTROPY never receive entries, so fixed returns null and isResult returns false
     * for them on every input.
     */
    enum Kind { AIR, WATER, FIRE, EARTH, ORDER, ENTROPY }

    /**
     * Each map goes from input block to result block, so lookups ignore block state properties.
     */
    private static final EnumMap<Kind, Map<Block, Block>> TABLE = new EnumMap<>(Kind.class);

    static {
        // Every kind gets a map up front, so TABLE.get in add, fixed and isResult never returns
        // null.
        for (Kind kind : Kind.values()) {
            TABLE.put(kind, new LinkedHashMap<>());
        }

        // add takes the result first and the inputs after: here every listed log, dirt variant and
        // grass block becomes sand.
        add(Kind.AIR, Blocks.SAND,
                Blocks.OAK_LOG, Blocks.SPRUCE_LOG, Blocks.BIRCH_LOG, Blocks.JUNGLE_LOG,
                Blocks.ACACIA_LOG, Blocks.DARK_OAK_LOG,
                Blocks.DIRT, Blocks.COARSE_DIRT, Blocks.PODZOL, Blocks.GRASS_BLOCK);
        add(Kind.AIR, Blocks.SANDSTONE,
                Blocks.OAK_LEAVES, Blocks.SPRUCE_LEAVES, Blocks.BIRCH_LEAVES,
                Blocks.JUNGLE_LEAVES, Blocks.ACACIA_LEAVES, Blocks.DARK_OAK_LEAVES);
        add(Kind.AIR, Blocks.GLASS, Blocks.ICE);

        add(Kind.WATER, Blocks.ICE, Blocks.SAND, Blocks.RED_SAND, Blocks.SOUL_SAND, Blocks.GLOWSTONE);
        add(Kind.WATER, Blocks.SNOW_BLOCK, Blocks.NETHERRACK);
        add(Kind.WATER, Blocks.OBSIDIAN, Blocks.LAVA);

        add(Kind.FIRE, Blocks.NETHERRACK, Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.COARSE_DIRT, Blocks.PODZOL);
        add(Kind.FIRE, Blocks.SOUL_SAND, Blocks.SAND, Blocks.RED_SAND, Blocks.GRAVEL);
        add(Kind.FIRE, Blocks.GLOWSTONE, Blocks.CLAY);
        add(Kind.FIRE, Blocks.NETHER_QUARTZ_ORE,
                Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.DIAMOND_ORE, Blocks.EMERALD_ORE,
                Blocks.GOLD_BLOCK, Blocks.LAPIS_ORE, Blocks.REDSTONE_ORE);
        add(Kind.FIRE, Blocks.NETHER_WART, Blocks.WHEAT, Blocks.POTATOES, Blocks.CARROTS);
        add(Kind.FIRE, Blocks.BROWN_MUSHROOM,
                Blocks.POPPY, Blocks.BLUE_ORCHID, Blocks.ALLIUM, Blocks.AZURE_BLUET,
                Blocks.RED_TULIP, Blocks.ORANGE_TULIP, Blocks.WHITE_TULIP,
                Blocks.PINK_TULIP, Blocks.OXEYE_DAISY);
        // Dandelion maps to itself, so a dandelion is both an input and a result for FIRE.
        add(Kind.FIRE, Blocks.DANDELION, Blocks.DANDELION);

        add(Kind.EARTH, Blocks.DIRT, Blocks.SAND, Blocks.RED_SAND,
                Blocks.STONE, Blocks.GRANITE, Blocks.POLISHED_GRANITE,
                Blocks.DIORITE, Blocks.POLISHED_DIORITE,
                Blocks.ANDESITE, Blocks.POLISHED_ANDESITE,
                Blocks.COBBLESTONE, Blocks.GLASS,
                Blocks.OAK_LOG, Blocks.SPRUCE_LOG, Blocks.BIRCH_LOG, Blocks.JUNGLE_LOG,
                Blocks.ACACIA_LOG, Blocks.DARK_OAK_LOG,
                Blocks.OAK_LEAVES, Blocks.SPRUCE_LEAVES, Blocks.BIRCH_LEAVES,
                Blocks.JUNGLE_LEAVES, Blocks.ACACIA_LEAVES, Blocks.DARK_OAK_LEAVES,
                Blocks.OAK_PLANKS, Blocks.SPRUCE_PLANKS, Blocks.BIRCH_PLANKS,
                Blocks.JUNGLE_PLANKS, Blocks.ACACIA_PLANKS, Blocks.DARK_OAK_PLANKS);
        add(Kind.EARTH, Blocks.CLAY, Blocks.GRAVEL);
        add(Kind.EARTH, Blocks.OAK_PLANKS, Blocks.NETHER_BRICKS);
        add(Kind.EARTH, Blocks.OAK_FENCE, Blocks.NETHER_BRICK_FENCE);
        add(Kind.EARTH, Blocks.OAK_STAIRS, Blocks.NETHER_BRICK_STAIRS);
        // Oak log is already an EARTH input turning to dirt; here it is a result for cactus, and
        // the two entries do not clash because their keys differ.
        add(Kind.EARTH, Blocks.OAK_LOG, Blocks.CACTUS);
        add(Kind.EARTH, Blocks.DEAD_BUSH, Blocks.SNOW);
        add(Kind.EARTH, Blocks.IRON_BLOCK, Blocks.SPAWNER);
    }

    /**
     * Because Map.put replaces, a repeated input within one kind keeps only the last result added.
     */
    private static void add(Kind kind, Block result, Block... inputs) {
        for (Block input : inputs) {
            TABLE.get(kind).put(input, result);
        }
    }

    /**
     * Returns the converted state, or null when no fixed conversion applies. Source water turns
     * into cake for air (when enabled) and into lava for fire.
     */
    static BlockState fixed(Kind kind, BlockState state, boolean cakeEnabled) {
        // Only source water qualifies. Flowing water is the same block but falls through to the
        // table, where water is no key, giving null.
        if (state.is(Blocks.WATER) && state.getFluidState().isSource()) {
            // With cake disabled, AIR on source water also falls through and gets null.
            if (kind == Kind.AIR && cakeEnabled) {
                return Blocks.CAKE.defaultBlockState();
            }
            if (kind == Kind.FIRE) {
                return Blocks.LAVA.defaultBlockState();
            }
        }
        // Lookup is by block alone, so a lit flag or a lava level does not matter, and the result
        // always comes back in its default state.
        Block result = TABLE.get(kind).get(state.getBlock());
        return result == null ? null : result.defaultBlockState();
    }

    static boolean isResult(Kind kind, BlockState state, boolean cakeEnabled) {
        // && binds tighter than ||, so cake counts only for AIR with cake enabled, and lava only
        // for FIRE; containsValue scans every entry of the map.
        return TABLE.get(kind).containsValue(state.getBlock())
                || kind == Kind.AIR && cakeEnabled && state.is(Blocks.CAKE)
                || kind == Kind.FIRE && state.is(Blocks.LAVA);
    }

    private InfusedFireTransformations() {
    }
}
