/*
 * Checks InfusedFireTransformations.fixed against chosen inputs without touching a world, throwing
 * IllegalStateException at the first mismatch and printing a pass line when all checks hold. Cases
 * cover the source-water rule and its cake switch, and lookups that ignore block properties. They
 * also cover results that equal their input or reset to the default state, and each wood log.
 * Further cases test sample members of larger families, an unlisted block, and the two kinds that
 * have no entries.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

final class InfusedFireTransformationsAudit {
    /**
     * Any false condition stops the run with its label.
     */
    private static void check(boolean ok, String label) {
        if (!ok) {
            throw new IllegalStateException("TT infused fire table: " + label);
        }
    }

    static void run() {
        // The water default state is a source, so AIR with cake enabled yields cake. Where fixed
        // returns null but a state is expected, the chained is call throws NullPointerException
        // before check runs.
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.AIR,
                Blocks.WATER.defaultBlockState(), true).is(Blocks.CAKE), "source water cake enabled");
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.AIR,
                Blocks.WATER.defaultBlockState(), false) == null, "cake config respected");
        // Level 1 is flowing water; it misses the source branch and the table, giving null.
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.AIR,
                Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 1), true) == null,
                "flowing water excluded");
        // Lava is looked up by block, so even level 5 flowing lava becomes obsidian.
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.WATER,
                Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, 5), true).is(Blocks.OBSIDIAN),
                "flowing lava obsidian");
        // Gold block is a FIRE input while gold ore is not, so the ore must give null.
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.FIRE,
                Blocks.GOLD_BLOCK.defaultBlockState(), true).is(Blocks.NETHER_QUARTZ_ORE)
                && InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.FIRE,
                Blocks.GOLD_ORE.defaultBlockState(), true) == null, "original gold block versus ore distinction");
        // The lit property is ignored by the block-keyed lookup.
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.FIRE,
                Blocks.REDSTONE_ORE.defaultBlockState().setValue(BlockStateProperties.LIT, true), true)
                .is(Blocks.NETHER_QUARTZ_ORE), "lit redstone maps too");
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.FIRE,
                Blocks.DANDELION.defaultBlockState(), true).is(Blocks.DANDELION), "intentional identity transformation");
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.EARTH,
                Blocks.SNOW.defaultBlockState(), true).is(Blocks.DEAD_BUSH), "tallgrass metadata zero");
        // equals compares the full state, showing that no property of the stairs input is carried
        // over to the result.
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.EARTH,
                Blocks.NETHER_BRICK_STAIRS.defaultBlockState(), true)
                .equals(Blocks.OAK_STAIRS.defaultBlockState()), "result resets to metadata zero");

        // Each of the six logs must map to sand under AIR.
        for (Block block : new Block[]{Blocks.OAK_LOG, Blocks.SPRUCE_LOG, Blocks.BIRCH_LOG,
                Blocks.JUNGLE_LOG, Blocks.ACACIA_LOG, Blocks.DARK_OAK_LOG}) {
            check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.AIR,
                    block.defaultBlockState(), true).is(Blocks.SAND), "legacy logs " + block);
        }
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.EARTH,
                Blocks.POLISHED_ANDESITE.defaultBlockState(), true).is(Blocks.DIRT)
                && InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.FIRE,
                Blocks.PINK_TULIP.defaultBlockState(), true).is(Blocks.BROWN_MUSHROOM), "legacy metadata families expanded");
        // Mangrove log appears in no AIR entry, so the result is null.
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.AIR,
                Blocks.MANGROVE_LOG.defaultBlockState(), true) == null, "no unsolicited new wood conversion");
        // ORDER and ENTROPY have empty maps and are not covered by the water rule, so every input
        // returns null.
        check(InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.ORDER,
                Blocks.IRON_ORE.defaultBlockState(), true) == null
                && InfusedFireTransformations.fixed(InfusedFireTransformations.Kind.ENTROPY,
                Blocks.STONE.defaultBlockState(), true) == null, "dynamic branches not replaced with guessed maps");

        System.out.println("TT INFUSED FIRE TABLE AUDIT: ALL PASS "
                + "(legacy variants,water source,cake gate,flowing lava,gold block,lit ore,identity,metadata reset)");
    }
}
