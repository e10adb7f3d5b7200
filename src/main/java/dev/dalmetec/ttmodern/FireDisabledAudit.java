/*
 * Checks at server start that the common config really loaded with infused fire disabled. The six
 * fire research entries and crucible recipes must be absent, while unrelated research and all six
 * fire registrations stay. It then runs the infused potion research audit and ticks a placed air
 * fire once to prove it leaves the world as it was.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.CrucibleRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import thaumcraft.api.research.ResearchCategories;

final class FireDisabledAudit {
    static void run(ServerStartedEvent event) {
        // Fails immediately if the loaded config still reports fire enabled.
        if (TinkererConfig.fireEnabled()) throw new IllegalStateException("Fire config audit did not load disabled common config");
        for (String key : new String[]{"FIRE_AER","FIRE_AQUA","FIRE_IGNIS","FIRE_TERRA","FIRE_ORDO","FIRE_PERDITIO"})
            if (ResearchCategories.getResearch(key) != null || CrucibleRecipes.byKey().containsKey(key)) throw new IllegalStateException("Disabled fire progression remains: " + key);
        // BRIGHT_NITOR and the six registered fire blocks must survive, so disabling fire hides
        // progression without unregistering content.
        if (ResearchCategories.getResearch("BRIGHT_NITOR") == null || ThaumicTinkererModern.FIRES.size() != 6)
            throw new IllegalStateException("Disabled config removed unrelated progression/registries");
        InfusedPotionResearchAudit.run();
        ServerLevel level = event.getServer().overworld(); var pos = new BlockPos(7, 278, 7);
        var fire = ThaumicTinkererModern.FIRES.get(InfusedFireTransformations.Kind.AIR).get();
        try {
            // Bedrock below and dirt to the east give the fire a support block and a neighbour it
            // could alter.
            level.setBlockAndUpdate(pos.below(), Blocks.BEDROCK.defaultBlockState()); level.setBlockAndUpdate(pos.east(), Blocks.DIRT.defaultBlockState());
            // Seed 0 makes the single tick's random choices repeat on every run.
            level.setBlockAndUpdate(pos, fire.defaultBlockState()); fire.tick(fire.defaultBlockState(), level, pos, RandomSource.create(0));
            // After the tick the dirt must be intact and the fire block still in place.
            if (!level.getBlockState(pos.east()).is(Blocks.DIRT) || !level.getBlockState(pos).is(fire)) throw new IllegalStateException("Disabled fire changed world");
        } finally {
            // All three blocks are removed even when the check threw.
            level.removeBlock(pos, false); level.removeBlock(pos.below(), false); level.removeBlock(pos.east(), false);
        }
        System.out.println("TT FIRE CONFIG AUDIT: ALL PASS (disabled at startup,no research/recipes,registries/base progression retained,world tick frozen)");
    }
}
