/*
 * Runs world scenarios for the infused fire blocks around a fixed position and throws on the first
 * failed check. Most scenarios clear the area, lay bedrock under the fire, place target blocks,
 * then call tick or convertOrPlace directly with a rigged random source and inspect the blocks.
 * The rain level, the fire-tick gamerule and the fire config flag are read first and restored in
 * the finally block, along with a final clear, so a failing check still leaves them as found.
 * Research parents, crucible recipes and the recipe config gate are checked at the end.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.CrucibleRecipes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.phys.AABB;

import thaumcraft.api.research.ResearchCategories;

final class InfusedFireAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT fire world: " + label);
    }

    static void run(ServerLevel level) {
        BlockPos pos = new BlockPos(7, 276, 7);
        // Every bounded nextInt returns 0, so each roll inside tick is fixed. Other draws keep the
        // behaviour of the legacy source seeded with 0.
        LegacyRandomSource random = new LegacyRandomSource(0L) {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        // Partial tick 1.0 reads the current rain level so it can be restored afterwards.
        float oldRain = level.getRainLevel(1.0F);
        boolean gamerule = level.getGameRules().getBoolean(GameRules.RULE_DOFIRETICK);
        boolean enabled = TinkererConfig.fireEnabled();
        try {
            // Fire tick is forced on, so the world's own setting cannot freeze the conversions
            // tested below.
            level.getGameRules().getRule(GameRules.RULE_DOFIRETICK).set(true, level.getServer());
            for (InfusedFireTransformations.Kind kind : InfusedFireTransformations.Kind.values()) {
                InfusedFireBlock fire = ThaumicTinkererModern.FIRES.get(kind).get();
                check(fire.defaultBlockState().is(BlockTags.FIRE), "native fire tag " + kind);
                // The entropy fire must report a delay of 1, and every other kind 200.
                check(fire.delay() == (kind == InfusedFireTransformations.Kind.ENTROPY ? 1 : 200),
                        "original delay " + kind);
                // With no block entity and no tool, dropping the block must yield nothing.
                check(Block.getDrops(fire.defaultBlockState(), level, pos, null).isEmpty(), "zero drops " + kind);
                check(fire.defaultBlockState().getCollisionShape(level, pos).isEmpty(), "no collision " + kind);
            }

            // Each row gives a fire kind, the block placed east of the fire, and the block
            // expected there after one tick.
            for (Object[] pair : new Object[][]{
                    {InfusedFireTransformations.Kind.AIR, Blocks.DIRT, Blocks.SAND},
                    {InfusedFireTransformations.Kind.WATER, Blocks.SAND, Blocks.ICE},
                    {InfusedFireTransformations.Kind.FIRE, Blocks.CLAY, Blocks.GLOWSTONE},
                    {InfusedFireTransformations.Kind.EARTH, Blocks.GRAVEL, Blocks.CLAY},
                    {InfusedFireTransformations.Kind.ORDER, Blocks.DIAMOND_ORE, Blocks.DIAMOND_BLOCK}
            }) {
                clear(level, pos);
                InfusedFireBlock fire = ThaumicTinkererModern.FIRES.get(
                        (InfusedFireTransformations.Kind) pair[0]).get();
                // Bedrock is a solid, non-flammable base under the fire.
                level.setBlockAndUpdate(pos.below(), Blocks.BEDROCK.defaultBlockState());
                level.setBlockAndUpdate(pos.east(), ((net.minecraft.world.level.block.Block) pair[1]).defaultBlockState());
                level.setBlockAndUpdate(pos, fire.defaultBlockState());
                fire.tick(fire.defaultBlockState(), level, pos, random);
                check(level.getBlockState(pos.east()).is((net.minecraft.world.level.block.Block) pair[2]),
                        "native tick transformation " + pair[0]);
            }

            clear(level, pos);
            InfusedFireBlock entropy = ThaumicTinkererModern.FIRES.get(
                    InfusedFireTransformations.Kind.ENTROPY).get();
            InfusedFireBlock air = ThaumicTinkererModern.FIRES.get(
                    InfusedFireTransformations.Kind.AIR).get();
            level.setBlockAndUpdate(pos.east().below(), Blocks.BEDROCK.defaultBlockState());
            level.setBlockAndUpdate(pos.east(), air.defaultBlockState());
            // The entropy fire is applied to a cell already holding air fire, which must become
            // vanilla fire.
            entropy.convertOrPlace(level, pos.east(), 0, entropy, random);
            check(level.getBlockState(pos.east()).is(Blocks.FIRE),
                  "entropy transforms elemental fire into vanilla fire");

            clear(level, pos);
            level.setBlockAndUpdate(pos.below(), Blocks.BEDROCK.defaultBlockState());
            level.setBlockAndUpdate(pos.east(), Blocks.DIRT.defaultBlockState());
            level.setBlockAndUpdate(pos, air.defaultBlockState());
            // With the gamerule off, a tick must leave both the dirt and the fire untouched.
            level.getGameRules().getRule(GameRules.RULE_DOFIRETICK).set(false, level.getServer());
            air.tick(air.defaultBlockState(), level, pos, random);
            check(level.getBlockState(pos.east()).is(Blocks.DIRT) && level.getBlockState(pos).is(air),
                  "gamerule freezes fire");
            level.getGameRules().getRule(GameRules.RULE_DOFIRETICK).set(true, level.getServer());
            // The config flag alone must also stop conversion while the gamerule is on.
            TinkererConfig.ENABLE_FIRE.set(false);
            air.tick(air.defaultBlockState(), level, pos, random);
            check(level.getBlockState(pos.east()).is(Blocks.DIRT), "config freezes fire");
            TinkererConfig.ENABLE_FIRE.set(true);

            BlockPos target = pos.east();
            // Swapping Y and Z turns the target at (8, 276, 7) into the decoy at (8, 7, 276), so a
            // write with transposed coordinates would hit the decoy.
            BlockPos decoy = new BlockPos(target.getX(), target.getZ(), target.getY());
            BlockState decoyOriginal = level.getBlockState(decoy);
            level.setBlockAndUpdate(decoy, Blocks.DIRT.defaultBlockState());
            try {
                air.convertOrPlace(level, target, 0, air, random);
                check(level.getBlockState(target).is(Blocks.SAND) && level.getBlockState(decoy).is(Blocks.DIRT),
                        "writes actual target, swapped-axis decoy preserved");
            } finally {
                // The decoy lies outside the area that clear covers, so its original block is restored here.
                level.setBlockAndUpdate(decoy, decoyOriginal);
            }

            clear(level, pos);
            // A 5x5 bedrock floor lets the fire reach cells two blocks away from the origin.
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    level.setBlockAndUpdate(pos.offset(x, -1, z), Blocks.BEDROCK.defaultBlockState());
                }
            }
            // The dirt sits west and two blocks east, so the cell directly east starts empty and
            // borders a target.
            level.setBlockAndUpdate(pos.west(), Blocks.DIRT.defaultBlockState());
            level.setBlockAndUpdate(pos.east(2), Blocks.DIRT.defaultBlockState());
            level.setBlockAndUpdate(pos, air.defaultBlockState());
            air.tick(air.defaultBlockState(), level, pos, new LegacyRandomSource(0L) {
                @Override
                public int nextInt(int bound) {
                    // Rolls with bound 20 return 1 and all others return 0.
                    return bound == 20 ? 1 : 0;
                }
            });
            check(level.getBlockState(pos.east()).is(air),
                  "area spread reaches adjacent target beyond direct neighbors");

            clear(level, pos);
            level.setBlockAndUpdate(pos.below(), Blocks.BEDROCK.defaultBlockState());
            level.setBlockAndUpdate(pos, air.defaultBlockState());
            air.tick(air.defaultBlockState(), level, pos, random);
            // With only bedrock beneath and nothing to convert, the fire must remove itself and
            // leave air.
            check(level.isEmptyBlock(pos), "no transformation neighbors extinguishes");

            clear(level, pos);
            level.setBlockAndUpdate(pos.below(), Blocks.BEDROCK.defaultBlockState());
            level.setBlockAndUpdate(pos.east(), Blocks.DIRT.defaultBlockState());
            level.setBlockAndUpdate(pos, air.defaultBlockState());
            // Placement alone must queue a tick for this fire.
            check(level.getBlockTicks().hasScheduledTick(pos, air), "placement schedules native tick");
            level.setRainLevel(1.0F);
            // isRainingAt also depends on sky access and the biome, so this confirms the fixture
            // before the tick relies on it.
            check(level.isRainingAt(pos), "native rain fixture");
            air.tick(air.defaultBlockState(), level, pos, random);
            check(!level.getBlockState(pos).is(air), "rain extinguishes origin");
            // Rain is reset right away so the later scenarios run dry; the finally block resets it
            // again.
            level.setRainLevel(oldRain);

            clear(level, pos);
            InfusedFireBlock order = ThaumicTinkererModern.FIRES.get(
                    InfusedFireTransformations.Kind.ORDER).get();
            level.setBlockAndUpdate(pos.below(), Blocks.BEDROCK.defaultBlockState());
            level.setBlockAndUpdate(pos.east(), Blocks.DIAMOND_ORE.defaultBlockState());
            level.setBlockAndUpdate(pos, order.defaultBlockState());
            order.tick(order.defaultBlockState(), level, pos, new LegacyRandomSource(0L) {
                @Override
                public int nextInt(int bound) {
                    // Rolls with bound 3 return 2 and all others return 0; with this roll the
                    // diamond ore must vanish, not turn into a block.
                    return bound == 3 ? 2 : 0;
                }
            });
            check(level.isEmptyBlock(pos.east()), "Ordo direct decay failure erases target");

            clear(level, pos);
            level.setBlockAndUpdate(pos.below(), Blocks.BEDROCK.defaultBlockState());
            level.setBlockAndUpdate(pos.west(), Blocks.DIRT.defaultBlockState());
            // Dirt to the west keeps a conversion target beside the fire, while the TNT to the
            // east is the flammable block under test.
            level.setBlockAndUpdate(pos.east(), Blocks.TNT.defaultBlockState());
            level.setBlockAndUpdate(pos, air.defaultBlockState());
            air.tick(air.defaultBlockState(), level, pos, new LegacyRandomSource(0L) {
                @Override
                public int nextInt(int bound) {
                    return bound == 20 ? 1 : 0;
                }
            });
            List<PrimedTnt> primed = level.getEntitiesOfClass(
                    PrimedTnt.class, new AABB(pos).inflate(4.0D));
            // Exactly one primed TNT within four blocks means it was ignited once, not twice. It
            // is discarded so it cannot explode later.
            check(primed.size() == 1, "ordinary flammable TNT is primed once");
            primed.forEach(Entity::discard);

            // A far-off position whose chunk should not be loaded during the audit.
            BlockPos unloaded = new BlockPos(10_000_000, 276, 10_000_000);
            check(!level.hasChunkAt(unloaded), "unloaded fixture");
            air.convertOrPlace(level, unloaded, 0, air, random);
            // Neither conversion nor the adjacency probe may load the chunk.
            check(!level.hasChunkAt(unloaded) && !air.adjacentTarget(level, unloaded),
                    "no forced chunk loading");

            // All six fire research entries must have BRIGHT_NITOR as their first parent and a
            // matching crucible recipe.
            for (String key : new String[]{"FIRE_AER", "FIRE_AQUA", "FIRE_IGNIS", "FIRE_TERRA", "FIRE_ORDO",
                    "FIRE_PERDITIO"}) {
                check(ResearchCategories.getResearch(key).parents[0].equals("BRIGHT_NITOR"),
                        "parent " + key);
                check(CrucibleRecipes.byKey().containsKey(key), "crucible recipe " + key);
            }
            TinkererConfig.ENABLE_FIRE.set(false);
            // byKey is called again after the flag change, and the recipe must no longer appear.
            check(!CrucibleRecipes.byKey().containsKey("FIRE_AER"), "recipe config gate");
        } finally {
            // The saved world state is restored on every path, even when a check threw.
            level.setRainLevel(oldRain);
            TinkererConfig.ENABLE_FIRE.set(enabled);
            level.getGameRules().getRule(GameRules.RULE_DOFIRETICK).set(gamerule, level.getServer());
            clear(level, pos);
        }
        System.out.println("TT FIRE WORLD AUDIT: ALL PASS"
                + " (five native tick conversions,entropy,delay,no drops/collision,"
                + "gamerule/config,axis decoy,area spread,extinguish,rain,Ordo decay,TNT,unloaded chunks,research/recipes)");
    }

    /**
     * Removes a 7x7 column around pos, from one below to three above. That includes the bedrock
     * bases but not the swapped-axis decoy.
     */
    private static void clear(ServerLevel level, BlockPos pos) {
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                for (int y = -1; y <= 3; y++) level.removeBlock(pos.offset(x, y, z), false);
            }
        }
    }
}
