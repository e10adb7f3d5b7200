package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Stored tool mode and the area shapes for each mode. */
public final class AdvancedToolModes {
    private AdvancedToolModes() {}

    public static int get(ItemStack stack) {
        // Reads a copy, so getting the mode never changes the stack.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing key reads as 0. Out-of-range values also fall back to 0, so callers only ever
        // see 0 to 2.
        int mode = tag.getInt("ToolMode");
        return mode < 0 || mode > 2 ? 0 : mode;
    }

    public static int change(ItemStack stack) {
        // Cycles 0, 1, 2 and back to 0.
        int mode = (get(stack) + 1) % 3;
        // Updates only this key; other custom data on the stack is kept.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putInt("ToolMode", mode));
        return mode;
    }

    public static Component description(String item, ItemStack stack) {
        // Example key: "ttmisc.mode.pick.1".
        return Component.translatable("ttmisc.mode." + item + "." + get(stack));
    }

    /** Inclusive minimum and exclusive maximum offsets from the origin. */
    public record Bounds(int xs, int ys, int zs, int xe, int ye, int ze) {
        /** Immutable list of every position in the bounds except the origin itself. */
        public List<BlockPos> positions(BlockPos center) {
            List<BlockPos> out = new ArrayList<>();
            for (int x = xs; x < xe; x++)
                for (int y = ys; y < ye; y++)
                    for (int z = zs; z < ze; z++)
                        if (x != 0 || y != 0 || z != 0) out.add(center.offset(x, y, z));
            return List.copyOf(out);
        }
    }

    /** Mode 2 digs a vertical column; the other modes share the pick shapes. */
    public static Bounds shovel(int mode, Direction face) {
        // Example: x 0..1 and y -8..8 give 16 positions, which is 15 once the origin is removed.
        return mode == 2 ? new Bounds(0, -8, 0, 1, 8, 1) : pick(mode, face);
    }

    public static Bounds pick(int mode, Direction face) {
        if (mode == 0) return new Bounds(0, 0, 0, 1, 1, 1);
        if (mode == 1) {
            // A flag is true when the face does not step along that axis, so the plane spans it.
            // For UP the box is x -2..3, y 0..1, z -2..3.
            boolean xp = face.getStepX() == 0, yp = face.getStepY() == 0, zp = face.getStepZ() == 0;
            // 5x5 plane across the struck face; vertically it reaches one block down and three up.
            return new Bounds(xp ? -2 : 0, yp ? -1 : 0, zp ? -2 : 0,
                              xp ? 3 : 1, yp ? 4 : 1, zp ? 3 : 1);
        }
        if (mode == 2) {
            // Tunnel running into the block, away from the struck face.
            int xd = -face.getStepX(), yd = -face.getStepY(), zd = -face.getStepZ();
            // NORTH (stepZ -1) gives z 0..10: 10 positions, 9 after removing the origin. SOUTH
            // gives z -10..1: 11 positions, 10 after removing the origin.
            return new Bounds(xd >= 0 ? 0 : -10, yd >= 0 ? 0 : -10, zd >= 0 ? 0 : -10,
                              xd > 0 ? 10 : 1, yd > 0 ? 10 : 1, zd > 0 ? 10 : 1);
        }
        // get() never returns a mode outside 0 to 2.
        throw new IllegalArgumentException("Unknown advanced pick mode " + mode);
    }
}
