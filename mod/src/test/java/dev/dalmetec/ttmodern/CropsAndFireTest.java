/*
 * Checks infused crops, grain, imbued potions and infused fires, mostly by running the mod's audit
 * classes against the shared overworld, several per test and in order. The one direct test places
 * an earth fire beside an entropy fire and ticks the server until the earth fire is gone. The fire
 * helper looks blocks up by name in the mod's namespace.
 */
package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Infused crops, grain and imbued potions; the infused fires. The mod's own audits check each job. */
class CropsAndFireTest {
    @Test
    void infusedSeedsArePlantedOnFarmland() {
        InfusedSeedsAudit.run(Jobs.level());
        InfusedFarmlandAudit.run(Jobs.level());
    }

    @Test
    void infusedCropsGrowAndBreedTendencies() {
        InfusedGrainAudit.run(Jobs.level());
        InfusedCropProcessAudit.run();
        InfusedSeedDataAudit.run(Jobs.level());
    }

    @Test
    void infusedCropHarvestGivesSeedsSoilAndLoot() {
        InfusedHarvestWorldAudit.run(Jobs.level());
        InfusedCropLootAudit.run(Jobs.level());
        InfusedCropReloadAudit.run(Jobs.level());
    }

    @Test
    void infusedGrainBrewsImbuedPotions() {
        InfusedGrainItemAudit.run();
        InfusedPotionDrinkAudit.run(Jobs.level());
    }

    @Test
    void airAndFirePotionsTossOrBurnTheTarget() {
        ImbuedCombatAudit.run(Jobs.level());
    }

    @Test
    void earthPotionRaisesAForcefieldWall() {
        ForcefieldAudit.run(Jobs.level());
    }

    @Test
    void waterPotionWalksOverLava() {
        ImbuedWaterAudit.run(Jobs.level());
    }

    @Test
    void imbuedPotionResearchPages() {
        // Boots the shared server, since the research audit takes no level.
        Jobs.server();
        InfusedPotionResearchAudit.run();
    }

    @Test
    void elementalFiresTerraformTheirNeighbours() {
        Jobs.server();
        InfusedFireTransformationsAudit.run();
        InfusedFireAudit.run(Jobs.level());
        InfusedFireSmokeAudit.run(Jobs.level());
    }

    @Test
    void ordoFireCompressesBlocks() {
        OrderFireAudit.run(Jobs.level());
    }

    @Test
    void perditioFireExtinguishesOtherFires() {
        ServerLevel level = Jobs.level();
        BlockPos at = new BlockPos(60, 200, 60);
        level.setBlockAndUpdate(at.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(at.east().below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(at, fire("fire_earth").defaultBlockState());
        // The entropy fire sits directly east of the earth fire, each with stone beneath it.
        level.setBlockAndUpdate(at.east(), fire("fire_entropy").defaultBlockState());
        // The entropy fire rolls each tick it is scheduled (every 1 to 3 ticks); the earth fire's own first tick
        // comes after 200.
        for (int i = 0; i < 100 && level.getBlockState(at).is(fire("fire_earth")); i++) Jobs.server().tickServer(() -> true);
        // The loop stops at 100 ticks, well before the earth fire's own first tick, so the earth
        // fire must have been turned into vanilla fire by its neighbour.
        assertTrue(level.getBlockState(at).is(Blocks.FIRE));
    }

    private static Block fire(String name) {
        // BuiltInRegistries.BLOCK is a defaulted registry, so an unknown name yields its default
        // block rather than null, and a misspelt name shows up as a failing is(...) check.
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(ThaumicTinkererModern.ID, name));
    }
}
