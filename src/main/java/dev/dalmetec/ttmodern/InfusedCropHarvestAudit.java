/*
 * Checks InfusedCropHarvest.collect against a scripted random source, so each case fixes exactly
 * which draws happen and what they return. Four cases cover a mature crop with mutation and
 * bonuses, an immature crop, a seed with no aspect or soil, and an entropy count large enough to
 * split across stacks. Callbacks record or forbid fertilization and loot calls.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.common.lib.research.ResearchManager;

final class InfusedCropHarvestAudit {
    private static void check(boolean ok, String label) {
        if (!ok) {
            throw new IllegalStateException("TT crop harvest: " + label);
        }
    }

    /**
     * Replays the given values from nextInt(int) in order; other methods fall through to the
     * seeded parent. Running out of values, or a value outside 0 to bound − 1, throws, so any
     * extra or changed draw fails the audit.
     */
    private static final class Script extends LegacyRandomSource {
        private final int[] values;
        private int index;

        Script(int... values) {
            super(0L);
            this.values = values;
        }

        @Override
        public int nextInt(int bound) {
            if (index >= values.length) {
                throw new IllegalStateException("unexpected harvest RNG " + bound);
            }
            int result = values[index++];
            if (result < 0 || result >= bound) {
                throw new IllegalStateException("invalid scripted value for " + bound);
            }
            return result;
        }

        /**
         * Fails when fewer draws were taken than scripted.
         */
        void exhausted() {
            check(index == values.length, "all expected random trials consumed");
        }
    }

    static void run() {
        ArrayList<String> calls = new ArrayList<>();
        AspectList soil = new AspectList().add(Aspect.WATER, 4);
        AspectList tendencies = new AspectList().add(Aspect.ENTROPY, 2)
                .add(Aspect.EARTH, 2).add(Aspect.ORDER, 2);
        InfusedSeedData data = new InfusedSeedData(Aspect.EARTH, tendencies);
        // The first 0 is the mutation draw. Entropy draws 0 and 3 are below 4 (2 squared) and add
        // two seeds, and 4 stops at three. Earth draws 0 then 2 give two soil calls, and order
        // draws 0 then 2 give two loot calls.
        Script random = new Script(
                0, 0, 3, 4,
                0, 2,
                0, 2);

        List<ItemStack> drops = InfusedCropHarvest.collect(data, 7, soil, random,
                aspect -> calls.add("soil:" + aspect.getTag()),
                aspect -> {
                    calls.add("loot:" + aspect.getTag());
                    return new ItemStack(Items.DIAMOND);
                });
        random.exhausted();
        // One seed stack of three, plus two diamonds.
        check(drops.size() == 3 && drops.getFirst().getCount() == 3,
                "entropy copies and order extra loot");
        InfusedSeedData seedData = InfusedSeedData.read(drops.getFirst());
        // The child's main aspect is the combination of soil water and parent earth, while the
        // tendencies match the parent exactly.
        check(seedData.mainAspect() == ResearchManager.getCombinationResult(Aspect.WATER, Aspect.EARTH)
                && seedData.tendencies().aspects.equals(tendencies.aspects),
                "offspring mutation and exact inherited tendencies");
        // "terra" is the parent EARTH tag, so both callbacks get the parent aspect, not the
        // mutated child's.
        check(calls.equals(List.of("soil:terra", "soil:terra", "loot:terra", "loot:terra")),
                "fertility before loot and both use parent aspect");

        // At stage 6 the only draw is the entropy check, where 9999 is not below 4, and both
        // callbacks throw if reached.
        Script immature = new Script(9999);
        drops = InfusedCropHarvest.collect(data, 6, soil, immature,
                a -> { throw new IllegalStateException("immature fertilization"); },
                a -> { throw new IllegalStateException("immature loot"); });
        immature.exhausted();
        check(drops.size() == 1 && InfusedSeedData.read(drops.getFirst()).mainAspect() == Aspect.EARTH,
                "immature one original seed/no mutation/fertility/loot");

        // No aspect, empty tendencies, null soil: 0 ends the entropy loop (0 < 0 is false), and 54
        // and 74 end the earth and order loops after one call each.
        Script generic = new Script(0, 54, 74);
        drops = InfusedCropHarvest.collect(new InfusedSeedData(null, new AspectList()), 7, null, generic,
                a -> check(a == null, "generic soil callback"), a -> ItemStack.EMPTY);
        generic.exhausted();
        check(drops.size() == 1 && InfusedSeedData.read(drops.getFirst()).mainAspect() == null,
                "generic missing loot is safe");

        // Entropy 50 squared is 2500. The 65 zeros add 65 seeds, 66 in all, and 9999 stops the
        // loop; 54 and 74 end fertility and loot.
        int[] sequence = new int[68];
        Arrays.fill(sequence, 0);
        sequence[65] = 9999;
        sequence[66] = 54;
        sequence[67] = 74;
        Script longRun = new Script(sequence);
        drops = InfusedCropHarvest.collect(new InfusedSeedData(Aspect.AIR,
                new AspectList().add(Aspect.ENTROPY, 50)), 7, null, longRun,
                aspect -> { }, aspect -> ItemStack.EMPTY);
        longRun.exhausted();
        check(drops.size() == 2 && drops.get(0).getCount() == 64
                && drops.get(1).getCount() == 2, "entropy stacks split without loss");
        // Both inputs must be unchanged after all four cases.
        check(data.tendencies().aspects.equals(tendencies.aspects)
                && soil.getAmount(Aspect.WATER) == 4, "harvest does not alias seed/soil input");

        System.out.println("TT CROP HARVEST AUDIT: ALL PASS (mutation/inheritance,entropy copies,"
                + "earth fertility,order loot,parent aspect,operation order,immature/generic,"
                + "stack splitting)");
    }
}
