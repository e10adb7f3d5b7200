/*
 * Runs the earth imbued effect through ImbuedPotionEffects.earth on a live server level, using a
 * fake player and a cow, and checks the forcefield wall it builds. Each step goes through check,
 * which throws on the first wrong result, and one pass line is printed at the end. The 25 wall
 * cells are saved first and put back in a finally block, so the level gets its old blocks back
 * even when a check fails. The steps must run in order: the stone obstacle and the effect are set
 * before counting, and the corner is removed only after the full wall stands.
 */
package dev.dalmetec.ttmodern;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/**
 * Checks the forcefield wall of the earth imbued effect: the 5x5 wall fills only air and standing
 * forcefield cells, and each cell is an invisible, unbreakable, dropless full-collision block
 * with its entity that removes itself on its scheduled tick.
 */
final class ForcefieldAudit {
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: forcefield " + label);
    }

    static void run(ServerLevel level) {
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        Cow target = EntityType.COW.create(level);
        // Player and target 4 blocks apart along x: the wall stands at x 62, y 280..284, z -61..-57.
        player.setPos(60.5D, 280D, -59.5D);
        target.setPos(64.5D, 280D, -59.5D);
        BlockPos centre = new BlockPos(62, 282, -59);
        Map<BlockPos, BlockState> old = new LinkedHashMap<>();
        // Saves the 25 cells of the 5x5 wall plane at x 62, with y and z from -2 to 2 around the
        // centre, so the finally block can restore them.
        for (int y = -2; y <= 2; y++) for (int z = -2; z <= 2; z++) old.put(centre.offset(0, y, z), level.getBlockState(centre.offset(0, y, z)));
        Block field = ThaumicTinkererModern.FORCEFIELD.get();
        try {
            old.keySet().forEach(at -> level.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState()));
            // The stone in the centre is an obstacle that the wall must leave in place.
            level.setBlockAndUpdate(centre, Blocks.STONE.defaultBlockState());
            check(ImbuedPotionEffects.earth(player, target) == 0, "no wall without the earth effect");
            player.addEffect(new MobEffectInstance(InfusedPotions.EARTH, 200));
            // 24 is the 25 wall cells minus the stone one, so the return value is checked as the
            // number of cells placed.
            check(ImbuedPotionEffects.earth(player, target) == 24 && level.getBlockState(centre).is(Blocks.STONE),
                "24 cells placed around the kept stone");
            for (BlockPos at : old.keySet()) {
                if (at.equals(centre)) continue;
                BlockState state = level.getBlockState(at);
                check(state.is(field) && level.getBlockEntity(at) instanceof ForcefieldEntity
                    && level.getBlockTicks().hasScheduledTick(at, field), "cell, entity and scheduled expiry " + at);
                check(state.getRenderShape() == RenderShape.INVISIBLE && Block.isShapeFullBlock(state.getCollisionShape(level, at))
                    && state.getDestroySpeed(level, at) < 0 && Block.getDrops(state, level, at, level.getBlockEntity(at)).isEmpty(),
                    "invisible full-collision unbreakable dropless cell");
            }
            check(field.asItem() == Items.AIR, "no item form");
            // Standing cells are not placed again; a missing one is refilled.
            check(ImbuedPotionEffects.earth(player, target) == 0, "standing wall unchanged");
            // The top corner, at y+2 and z+2 from the centre, is removed so that the next cast
            // must place exactly one cell.
            BlockPos corner = centre.offset(0, 2, 2);
            level.removeBlock(corner, false);
            check(ImbuedPotionEffects.earth(player, target) == 1 && level.getBlockState(corner).is(field), "missing cell refilled");
            // Runs the cell's tick at once instead of waiting the LIFETIME ticks of its scheduled
            // expiry.
            level.getBlockState(corner).tick(level, corner, level.random);
            check(level.getBlockState(corner).isAir(), "scheduled tick removes the cell");
            System.out.println("TT FORCEFIELD AUDIT: ALL PASS (effect gate,5x5 wall around obstacle,entity,scheduled expiry,invisible full collision,unbreakable,no drops/item,refill)");
        } finally {
            // The effect, the cow and the saved blocks are undone here even after a failed check.
            player.removeEffect(InfusedPotions.EARTH);
            target.discard();
            old.forEach((at, state) -> level.setBlockAndUpdate(at, state));
        }
    }
}
