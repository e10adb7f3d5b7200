/*
 * World check of crop harvesting at a fixed spot in a live ServerLevel. It places infused farmland
 * and a grain, then checks four things in order. A loot query must be pure, and raising AGE must
 * keep the same entity with no drops. Removing a mature crop must spawn one seed and one AIR grain
 * and add AIR 1 to the soil. Destroying an immature crop must drop only its seed. Any failed check
 * throws.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Loot queries never harvest, age updates keep the crop, parent and seed drop only once,
 * and only mature harvests fertilize the soil below.
 */
final class InfusedHarvestWorldAudit {
    private static void check(boolean condition, String name) {
        if (!condition) throw new IllegalStateException("TT crop world harvest: " + name);
    }

    static void run(ServerLevel level) {
        var pos = new BlockPos(24, 280, 24);
        // A one-block margin catches every item onRemove spawns, since those land inside the
        // block.
        var around = new AABB(pos).inflate(1);
        var grain = ThaumicTinkererModern.INFUSED_GRAIN.get();
        level.setBlockAndUpdate(pos.below(), ThaumicTinkererModern.INFUSED_FARMLAND.get().defaultBlockState());
        // Clearing the spot and nearby items first keeps leftovers from earlier runs out of the
        // counts.
        level.removeBlock(pos, false);
        level.getEntitiesOfClass(ItemEntity.class, around).forEach(Entity::discard);
        level.setBlockAndUpdate(pos, grain.defaultBlockState());
        var crop = (InfusedGrainEntity) level.getBlockEntity(pos);
        crop.data(new InfusedSeedData(Aspect.AIR, new AspectList()));
        var farmland = (InfusedFarmlandEntity) level.getBlockEntity(pos.below());
        check(Block.getDrops(level.getBlockState(pos), level, pos, crop).isEmpty() && farmland.aspects().visSize() == 0,
                "loot queries never harvest or fertilize");
        // Same block with a new state, so the block-change test in onRemove skips harvesting.
        level.setBlockAndUpdate(pos, level.getBlockState(pos).setValue(CropBlock.AGE, 7));
        check(level.getBlockEntity(pos) == crop && level.getEntitiesOfClass(ItemEntity.class, around).isEmpty(),
                "age update preserves crop without harvest");

        // The crop is now at AGE 7, so this removal is the mature harvest.
        level.removeBlock(pos, false);
        var drops = level.getEntitiesOfClass(ItemEntity.class, around);
        check(drops.size() == 2
                && drops.stream().filter(entity -> entity.getItem().is(ThaumicTinkererModern.INFUSED_SEEDS.get())).count() == 1
                && drops.stream().anyMatch(entity -> entity.getItem().is(ThaumicTinkererModern.INFUSED_GRAIN_AIR.get())),
                "mature removal one seed plus parent grain exactly once");
        check(farmland.aspects().getAmount(Aspect.AIR) == 1, "mature removal fertilizes native soil");
        drops.forEach(Entity::discard);

        // The default state is the immature case. Because the loot-based drops of destroyBlock are
        // empty, only the single FIRE seed from onRemove should appear.
        level.setBlockAndUpdate(pos, grain.defaultBlockState());
        ((InfusedGrainEntity) level.getBlockEntity(pos)).data(new InfusedSeedData(Aspect.FIRE, new AspectList()));
        level.destroyBlock(pos, true);
        drops = level.getEntitiesOfClass(ItemEntity.class, around);
        check(drops.size() == 1 && drops.getFirst().getItem().is(ThaumicTinkererModern.INFUSED_SEEDS.get())
                        && InfusedSeedData.read(drops.getFirst().getItem()).mainAspect() == Aspect.FIRE,
                "immature destroyBlock no duplicated seed or grain");
        // Still 1 from the earlier AIR harvest, showing that nothing was added.
        check(farmland.aspects().visSize() == 1, "immature harvest does not fertilize");
        drops.forEach(Entity::discard);
        level.removeBlock(pos.below(), false);
        System.out.println("TT CROP WORLD HARVEST AUDIT: ALL PASS (query purity,age preservation,mature seed/grain once,fertility,immature destruction without duplication)");
    }
}
