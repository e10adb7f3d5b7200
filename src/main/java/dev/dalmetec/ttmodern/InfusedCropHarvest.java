/*
 * Turns one harvested infused crop into a drop list. It yields a seed stack with a mutated main
 * aspect but the parent's tendencies, and extra seed copies driven by the ENTROPY tendency. A crop
 * at stage 7 or more also gets soil fertilization and loot driven by EARTH and ORDER. Random draws
 * are taken in that order, and the audit's scripted generator depends on it.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class InfusedCropHarvest {
    static List<ItemStack> collect(InfusedSeedData data, int stage, AspectList soilAspects,
            RandomSource random, Consumer<Aspect> fertilize, Function<Aspect, ItemStack> loot) {
        ArrayList<ItemStack> result = new ArrayList<>();
        ItemStack seeds = InfusedSeedsItem.stack(
                InfusedCropProcess.mutate(data, stage, soilAspects, random));
        InfusedSeedData childData = InfusedSeedData.read(seeds);
        // Keeps only the child's main aspect; the tendencies are copied from the parent.
        new InfusedSeedData(childData.mainAspect(), data.tendencies()).write(seeds);

        int seedCount = 1;
        // Each extra seed has chance entropy²/10000; entropy 2 gives 4 in 10000 per draw.
        int entropySquared = data.amount(Aspect.ENTROPY) * data.amount(Aspect.ENTROPY);
        while (random.nextInt(10_000) < entropySquared) {
            seedCount++;
        }
        // Splits the count into full stacks; 66 seeds with a maximum of 64 become 64 and 2.
        while (seedCount > 0) {
            int count = Math.min(seedCount, seeds.getMaxStackSize());
            ItemStack copy = seeds.copy();
            copy.setCount(count);
            result.add(copy);
            seedCount -= count;
        }

        // Fertility and extra loot only for a fully grown crop.
        if (stage >= 7) {
            // There is always at least one fertilization, and another follows while nextInt(55) <
            // EARTH, so EARTH 2 repeats only on draws 0 or 1. Fertilization and loot both use the
            // parent's main aspect.
            do {
                fertilize.accept(data.mainAspect());
            } while (random.nextInt(55) < data.amount(Aspect.EARTH));
            do {
                ItemStack extra = loot.apply(data.mainAspect());
                // Null or empty loot is skipped, so an aspect without loot rows adds nothing.
                if (extra != null && !extra.isEmpty()) {
                    result.add(extra.copy());
                }
            } while (random.nextInt(75) < data.amount(Aspect.ORDER));
        }
        return result;
    }

    private InfusedCropHarvest() {
    }
}
