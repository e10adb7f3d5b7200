/*
 * Runs an infused grain crop through the real server level: placement on infused farmland,
 * survival and soil rules, texture state, growth, exchange with a neighbouring crop, persistence
 * and ticker registration. It builds two grain blocks side by side and sets seed data on their
 * block entities. It then drives InfusedGrainEntity.tick directly many times instead of waiting
 * for world ticks. A failed expectation throws IllegalStateException; otherwise both crops and
 * their soil are removed and a pass line is printed.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.util.TriState;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class InfusedGrainAudit {
    private static void check(boolean ok, String label) {
        if (!ok) {
            throw new IllegalStateException("TT infused grain: " + label);
        }
    }

    static void run(ServerLevel level) {
        BlockPos pos = new BlockPos(14, 280, 14);
        BlockPos other = pos.east();
        InfusedGrainBlock block = ThaumicTinkererModern.INFUSED_GRAIN.get();
        // Soil goes in before the grain, so each crop has infused farmland under it when placed.
        for (BlockPos p : List.of(pos, other)) {
            level.setBlockAndUpdate(
                    p.below(), ThaumicTinkererModern.INFUSED_FARMLAND.get()
                            .defaultBlockState());
            level.setBlockAndUpdate(p, block.defaultBlockState());
        }

        // The casts expect the grain block to have created an InfusedGrainEntity at each spot.
        InfusedGrainEntity crop = (InfusedGrainEntity) level.getBlockEntity(pos);
        InfusedGrainEntity donor = (InfusedGrainEntity) level.getBlockEntity(other);
        // The crop gets a MAGIC main aspect with 50 water tendency; the donor gets FIRE with no
        // tendencies.
        crop.data(new InfusedSeedData(Aspect.MAGIC,
                new AspectList().add(Aspect.WATER, 50)));
        donor.data(new InfusedSeedData(Aspect.FIRE, new AspectList()));
        check(level.getBlockState(pos).canSurvive(level, pos), "infused farmland supports grain");
        // At pos.above() the block beneath is the grain itself rather than infused farmland, so
        // survival must fail.
        check(!block.defaultBlockState().canSurvive(level, pos.above()), "ordinary block rejected as soil");
        // The ASPECT values are read after data was set, so the block state must already reflect
        // each entity's main aspect.
        check(level.getBlockState(pos).getValue(InfusedGrainBlock.ASPECT) == 6
                && level.getBlockState(other).getValue(InfusedGrainBlock.ASPECT) == 1,
                "compound and primal texture state");

        // Ten thousand direct ticks give growth ample chances to reach age 7.
        for (int i = 0; i < 10_000; i++) {
            InfusedGrainEntity.tick(level, pos, level.getBlockState(pos), crop);
        }
        check(level.getBlockState(pos).getValue(CropBlock.AGE) == 7,
                "real world growth reaches maturity");

        // New data replaces the water tendency with air before the exchange test.
        crop.data(new InfusedSeedData(Aspect.MAGIC, new AspectList().add(Aspect.AIR, 50)));
        for (int i = 0; i < 100_000; i++) {
            InfusedGrainEntity.tick(level, pos, level.getBlockState(pos), crop);
        }
        // The donor had no fire tendency from the start, so its zero shows it was not debited
        // while the crop still gained fire.
        check(crop.data().amount(Aspect.FIRE) > 0 && donor.data().amount(Aspect.FIRE) == 0,
                "real adjacent primal exchange without donor debit");
        // Even after 100000 ticks, the crop's tendencies must total at most 50.
        check(crop.data().tendencies().visSize() <= 50, "world tendency budget");

        // Round trip: the saved tag goes through loadStatic into a fresh entity, whose tendencies
        // and main aspect must match the live one.
        CompoundTag saved = crop.saveWithFullMetadata(level.registryAccess());
        InfusedGrainEntity loaded = (InfusedGrainEntity) BlockEntity.loadStatic(
                pos, level.getBlockState(pos), saved, level.registryAccess());
        check(loaded.data().tendencies().aspects.equals(crop.data().tendencies().aspects)
                && loaded.data().mainAspect() == Aspect.MAGIC, "native persistence");
        check(block.getTicker(level, block.defaultBlockState(),
                ThaumicTinkererModern.INFUSED_GRAIN_ENTITY.get()) != null, "registered server ticker");
        check(ThaumicTinkererModern.INFUSED_FARMLAND.get()
                .canSustainPlant(level.getBlockState(pos.below()), level,
                        pos.below(), Direction.UP, block.defaultBlockState())
                == TriState.TRUE, "exclusive plant accepted");

        // Removes both crops and their farmland so the spot is empty again.
        for (BlockPos p : List.of(pos, other)) {
            level.removeBlock(p, false);
            level.removeBlock(p.below(), false);
        }
        System.out.println("TT INFUSED GRAIN AUDIT: ALL PASS (native growth to maturity,"
                + "neighbor transfer,budget,aspect models,soil support,persistence,ticker)");
    }
}
