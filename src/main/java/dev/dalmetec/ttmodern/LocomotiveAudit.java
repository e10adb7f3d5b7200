/*
 * Runs a self-check of the locomotive in a live server level. It builds two relays and a
 * locomotive at fixed coordinates, forces the game clock to chosen ticks and drives the
 * locomotive's ticker by hand, checking movement, reversal, persistence and unlinking after each
 * step. It then checks research entries and recipe contents, hands the final positions to further
 * audits and prints a pass line. A failed check throws, and the finally block clears the test area
 * and restores the original game time however the run ends.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;

final class LocomotiveAudit {
    /**
     * Every assertion goes through here; a failure aborts the run with an IllegalStateException
     * naming the label.
     */
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: locomotive " + label);
    }
    /**
     * Overwrites the level's game time directly, so each tick call below lands on an exact point
     * of the locomotive's 100-tick cycle.
     */
    static void time(ServerLevel level, long value) { ((ServerLevelData)level.getLevelData()).setGameTime(value); }
    /**
     * Runs one locomotive update at the given game time without waiting for the world to tick; the
     * block entity at pos must be a locomotive or the cast throws.
     */
    static void tick(ServerLevel level, BlockPos pos, long value) {
        time(level, value);
        LocomotiveEntity tile = (LocomotiveEntity) level.getBlockEntity(pos);
        LocomotiveEntity.tick(level, pos, tile.getBlockState(), tile);
    }
    static void run(ServerLevel level) {
        long old = level.getGameTime();
        // The relays sit five blocks west and east of the start, at x 3 and 13, inside the cleanup
        // box of x 2 to 14, y 300 to 301 and z 23 to 25.
        BlockPos start = new BlockPos(8, 300, 24), left = start.west(5), right = start.east(5);
        try {
            level.setBlockAndUpdate(left, ThaumicTinkererModern.LOCOMOTIVE_RELAY.get().defaultBlockState());
            level.setBlockAndUpdate(right, ThaumicTinkererModern.LOCOMOTIVE_RELAY.get().defaultBlockState());
            level.setBlockAndUpdate(start, ThaumicTinkererModern.LOCOMOTIVE.get().defaultBlockState());
            time(level, 40);
            // Only the left relay is ticked; the check expects it to have paired with the right
            // relay and linked the locomotive heading east.
            LocomotiveRelayEntity relay = (LocomotiveRelayEntity) level.getBlockEntity(left);
            LocomotiveRelayEntity.tick(level, left, relay.getBlockState(), relay);
            LocomotiveEntity train = (LocomotiveEntity) level.getBlockEntity(start);
            check(right.equals(relay.partner) && train.linked && train.direction == Direction.EAST, "reciprocal relay pair links train");
            level.setBlockAndUpdate(start.above(), Blocks.CHEST.defaultBlockState());
            ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(start.above());
            chest.setItem(0, new ItemStack(Items.DIAMOND, 37));
            // Tick 99 is neither 0 nor 1 modulo 100, so the locomotive must still be the same
            // block entity at start.
            tick(level, start, 99); check(level.getBlockEntity(start) == train, "100tick movement cadence");
            // Tick 101 is 1 modulo 100, the move tick, so the locomotive and chest shift one block
            // east.
            tick(level, start, 101); BlockPos moved = start.east();
            check(level.isEmptyBlock(start) && level.isEmptyBlock(start.above()) && level.getBlockEntity(moved) instanceof LocomotiveEntity, "locomotive moved one block");
            ChestBlockEntity passenger = (ChestBlockEntity) level.getBlockEntity(moved.above());
            check(passenger != null && passenger.getItem(0).getCount() == 37 && passenger.getBlockPos().equals(moved.above()), "passenger inventory and tile coordinates preserved");
            // Ticking the moved locomotive again at 101 must not move it, because its lastMove
            // already holds 101.
            tick(level, moved, 101); check(level.getBlockEntity(moved) instanceof LocomotiveEntity, "same tick cannot move twice");
            // Round-trips the moved entity through NBT into a fresh instance to confirm the links,
            // lastMove and direction survive saving.
            LocomotiveEntity copy = new LocomotiveEntity(moved, level.getBlockState(moved));
            copy.loadWithComponents(level.getBlockEntity(moved).saveWithoutMetadata(level.registryAccess()), level.registryAccess());
            check(copy.linked && left.equals(copy.first) && right.equals(copy.second) && copy.lastMove == 101 && copy.direction == Direction.EAST, "movement data persistence");
            // Stone fills the headspace of the next eastern block, so at tick 200, which is 0
            // modulo 100, the locomotive flips to west instead of moving.
            level.setBlockAndUpdate(moved.east().above(), Blocks.STONE.defaultBlockState()); tick(level, moved, 200);
            check(((LocomotiveEntity) level.getBlockEntity(moved)).direction == Direction.WEST, "occupied headspace reverses");
            // Tick 201 moves it west, back to start, with the chest still holding 37 diamonds.
            tick(level, moved, 201); check(level.getBlockEntity(start) instanceof LocomotiveEntity && ((ChestBlockEntity)level.getBlockEntity(start.above())).getItem(0).getCount()==37, "reverse move conserves inventory");
            level.setBlockAndUpdate(start.north(), Blocks.REDSTONE_BLOCK.defaultBlockState()); tick(level, start, 301); check(level.getBlockEntity(start) instanceof LocomotiveEntity, "redstone disables movement");
            // With the left relay gone, verify fails on tick 401 and clears the linked flag.
            level.removeBlock(start.north(), false); level.removeBlockEntity(left); level.removeBlock(left, false); tick(level, start, 401);
            check(!((LocomotiveEntity) level.getBlockEntity(start)).linked, "broken relay unlinks train");
            check(level.getEntitiesOfClass(ItemEntity.class, new AABB(start).inflate(6)).isEmpty(), "moving inventory creates no spilled drops");
            for (String key : List.of("FOCUS_FLIGHT","FOCUS_TELEKINESIS","BLOOD_SWORD","SUMMON","TT_LEVITATOR"))
                check(Arrays.asList(ResearchCategories.getResearch(key).parentsHidden).contains("INFUSION"), "original automatic hidden infusion prerequisite "+key);
            // Bedrock has a negative destroy speed, so the west move at 501 must leave it behind;
            // the relay and the train's link are restored by hand first.
            level.removeBlockEntity(start.above()); level.setBlockAndUpdate(start.above(), Blocks.BEDROCK.defaultBlockState());
            level.setBlockAndUpdate(left, ThaumicTinkererModern.LOCOMOTIVE_RELAY.get().defaultBlockState()); relay = (LocomotiveRelayEntity) level.getBlockEntity(left); relay.pair(right);
            train = (LocomotiveEntity) level.getBlockEntity(start); train.first=left; train.second=right; train.linked=true; train.direction=Direction.WEST;
            tick(level, start, 501); check(level.getBlockEntity(start.west()) instanceof LocomotiveEntity && level.getBlockState(start.above()).is(Blocks.BEDROCK), "unbreakable passenger is left intact");
            check(ResearchCategories.getResearch("LEVITATOR").category.equals("ARTIFICE") && ResearchCategories.getResearch("TT_LEVITATOR").category.equals("THAUMICTINKERER"), "base research not overwritten");
            InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream().filter(r -> r.key().equals("TT_LEVITATOR")).findFirst().orElseThrow();
            check(recipe.central().get() == FocusResearch.item("levitator") && recipe.components().size()==4 && recipe.instability()==4 && recipe.aspects().getAmount(Aspect.ORDER)==20, "original infusion costs and central levitator");
            check(recipe.components().get(0).get()==Items.IRON_INGOT && recipe.components().get(1).get()==Items.FEATHER && recipe.components().get(2).get()==Items.IRON_INGOT && recipe.components().get(3).get()==FocusResearch.item("obsidian_tile"), "exact original locomotive component sequence");
            ArcaneRecipes.Entry relayRecipe = ArcaneRecipes.entries().stream().filter(r -> r.key().equals("LEVITATOR_RELAY")).findFirst().orElseThrow();
            check(relayRecipe.ingredients().get(4).test(new ItemStack(Items.IRON_INGOT)) && !relayRecipe.ingredients().get(4).test(new ItemStack(Items.DIAMOND)), "original relay iron center");
            // The later audits receive start, left and right as they stand after the west move;
            // the AE2 audit runs only when that mod is loaded.
            LocomotiveMovableAudit.run(level, start, left, right);
            if (ModList.get().isLoaded("ae2")) AE2LocomotiveAudit.run(level, start, left, right);
            System.out.println("TT LOCOMOTIVE AUDIT: ALL PASS (relay pairing, cadence, passenger inventory/coordinates, same-tick guard, persistence, reversal, redstone, broken relay, research collision, recipe)");
        } finally { for (int x=2; x<=14; x++) for (int y=300; y<=301; y++) for (int z=23; z<=25; z++) { BlockPos p=new BlockPos(x,y,z); level.removeBlockEntity(p); level.removeBlock(p,false);} time(level, old); }
    }
}
