package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The enchanter's pillars: six columns at x -4/+4 and z -4/0/+4 from the enchanter, each two
 * obsidian totems (y+0, y+1) capped by a nitor block (y+2).
 */
final class EnchanterStructure {
    private EnchanterStructure() {}

    /**
     * Returns the six nitor caps, x -4 pillars first then x +4, each by z -4, 0, 4; or an empty
     * list when any block of any pillar is wrong.
     */
    static List<BlockPos> find(Level level, BlockPos enchanter) {
        Block totem = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tc4modern", "obsidian_totem"));
        List<BlockPos> caps = new ArrayList<>(6);
        for (int x : new int[]{-4, 4}) for (int z : new int[]{-4, 0, 4}) {
            BlockPos base = enchanter.offset(x, 0, z);
            if (!level.getBlockState(base).is(totem) || !level.getBlockState(base.above()).is(totem)
                    || !level.getBlockState(base.above(2)).is(TC4Modern.NITOR_BLOCK.get())) return List.of();
            caps.add(base.above(2));
        }
        return caps;
    }
}
