package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Checks EnchanterStructure.find on a real level: the full six-pillar layout gives the six nitor
 * caps in order, and any missing or wrong block, or a pillar one block off, gives none.
 */
final class EnchanterStructureAudit {
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: enchanter structure " + label);
    }

    static void run(ServerLevel level) {
        BlockPos pos = new BlockPos(-40, 260, 40);
        BlockState totem = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tc4modern", "obsidian_totem")).defaultBlockState();
        BlockState nitor = TC4Modern.NITOR_BLOCK.get().defaultBlockState();
        // Every pillar cell and the x ±5 cells next to them, in placement order.
        Map<BlockPos, BlockState> old = new LinkedHashMap<>();
        List<BlockPos> caps = new ArrayList<>();
        for (int x : new int[]{-4, 4}) for (int z : new int[]{-4, 0, 4}) {
            for (int dx : new int[]{x, x + Integer.signum(x)}) for (int y = 0; y < 3; y++) {
                BlockPos at = pos.offset(dx, y, z);
                old.put(at, level.getBlockState(at));
            }
            caps.add(pos.offset(x, 2, z));
        }
        try {
            old.keySet().forEach(at -> level.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState()));
            check(EnchanterStructure.find(level, pos).isEmpty(), "no pillars");
            for (BlockPos cap : caps) {
                level.setBlockAndUpdate(cap.below(2), totem);
                level.setBlockAndUpdate(cap.below(), totem);
                level.setBlockAndUpdate(cap, nitor);
            }
            check(EnchanterStructure.find(level, pos).equals(caps), "six nitor caps in order");
            // Each of the 18 blocks in turn: gone, or swapped for the other pillar block, breaks it.
            for (BlockPos cap : caps) for (int y = 0; y < 3; y++) {
                BlockPos at = cap.below(y);
                BlockState right = level.getBlockState(at);
                level.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState());
                check(EnchanterStructure.find(level, pos).isEmpty(), "missing block " + at);
                level.setBlockAndUpdate(at, right == totem ? nitor : totem);
                check(EnchanterStructure.find(level, pos).isEmpty(), "wrong block " + at);
                level.setBlockAndUpdate(at, right);
            }
            // A pillar moved one block outward no longer counts.
            BlockPos moved = caps.getFirst();
            for (int y = 0; y < 3; y++) {
                level.setBlockAndUpdate(moved.west().below(y), level.getBlockState(moved.below(y)));
                level.setBlockAndUpdate(moved.below(y), Blocks.AIR.defaultBlockState());
            }
            check(EnchanterStructure.find(level, pos).isEmpty(), "pillar at wrong offset");
            System.out.println("TT ENCHANTER STRUCTURE AUDIT: ALL PASS (six ordered nitor caps,each missing/wrong block,wrong offset)");
        } finally {
            old.forEach((at, state) -> level.setBlockAndUpdate(at, state));
        }
    }
}
