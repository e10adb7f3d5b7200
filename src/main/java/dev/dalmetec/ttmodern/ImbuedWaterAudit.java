/*
 * Checks water() on a server level with a fake player: it sets up lava and water blocks around
 * fixed points, asserts which ones turn to obsidian with and without the water effect, and throws
 * IllegalStateException on the first failed assertion. The finally block sets every recorded
 * position to air, strips effects and moves the player away, whether or not a check failed.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

final class ImbuedWaterAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT imbued water: " + label);
    }

    static void run(ServerLevel level) {
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.removeAllEffects();
        List<BlockPos> positions = new ArrayList<>();
        try {
            // At (24.25, 280.25, 24.25) water() scans x and z 22..26 and y 278..282, so source
            // sits on the low corner, flow on the high corner and outside one past the x range.
            player.setPos(24.25, 280.25, 24.25);
            BlockPos source = new BlockPos(22, 278, 22);
            BlockPos flow = new BlockPos(26, 282, 26);
            BlockPos outside = new BlockPos(27, 280, 24);
            BlockPos water = new BlockPos(24, 280, 24);
            // Positions are recorded before any block is placed, so cleanup covers a run that
            // fails part way.
            positions.addAll(List.of(source, flow, outside, water));
            level.setBlockAndUpdate(source, Blocks.LAVA.defaultBlockState());
            level.setBlockAndUpdate(flow, Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, 3));
            level.setBlockAndUpdate(outside, Blocks.LAVA.defaultBlockState());
            level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());

            check(ImbuedPotionEffects.water(player) == 0 && level.getBlockState(source).is(Blocks.LAVA),
                    "no effect no conversion");
            player.addEffect(new MobEffectInstance(InfusedPotions.WATER, 3600));
            // Two conversions: both lava cells inside the box; the water block and the lava at x
            // 27 stay.
            check(ImbuedPotionEffects.water(player) == 2
                    && level.getBlockState(source).is(Blocks.OBSIDIAN) && level.getBlockState(flow).is(Blocks.OBSIDIAN),
                    "source and flowing lava original positive bounds");
            check(level.getBlockState(outside).is(Blocks.LAVA) && level.getBlockState(water).is(Blocks.WATER),
                    "outside radius and water untouched");
            // Both converted cells are now obsidian, so a second call finds no lava.
            check(ImbuedPotionEffects.water(player) == 0, "repeat tick idempotent");

            // At -24.25 truncation gives x and z from -26 to -23; flooring would start at -27 and
            // also take the excluded cell.
            player.setPos(-24.25, 280.25, -24.25);
            BlockPos inside = new BlockPos(-26, 280, -26);
            BlockPos excluded = new BlockPos(-27, 280, -25);
            positions.add(inside);
            positions.add(excluded);
            level.setBlockAndUpdate(inside, Blocks.LAVA.defaultBlockState());
            level.setBlockAndUpdate(excluded, Blocks.LAVA.defaultBlockState());
            check(ImbuedPotionEffects.water(player) == 1
                    && level.getBlockState(inside).is(Blocks.OBSIDIAN) && level.getBlockState(excluded).is(Blocks.LAVA),
                    "negative truncation preserved rather than floor expansion");
            System.out.println("TT IMBUED WATER AUDIT: ALL PASS "
                    + "(native source/flowing lava,original positive/negative bounds,no effect/water/outside protection,idempotence)");
        } finally {
            for (BlockPos pos : positions) level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            player.removeAllEffects();
            player.setPos(0.0, 200.0, 0.0);
        }
    }
}
