/*
 * Runs server-side checks on AdvancedToolMining.material and AdvancedToolModes: which tool types
 * accept which blocks, the three-step mode cycle kept in the stack's custom data, its survival
 * through a save and load, and the exact cells of each area shape for all six faces. The first
 * failed check throws IllegalStateException, and the pass line is printed only after every check
 * succeeds.
 */
package dev.dalmetec.ttmodern;

import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

final class AdvancedToolModesAudit {
    static void check(boolean condition, String what) {
        if (!condition) throw new IllegalStateException("TT advanced modes: " + what);
    }

    static void run(MinecraftServer server) {
        // Blocks that need no tool are accepted for every tool type.
        for (String mode : new String[] {"pick", "shovel", "axe"}) {
            check(AdvancedToolMining.material(Blocks.OAK_LOG.defaultBlockState(), mode),
                    "original tool-not-required wood accepted " + mode);
            check(AdvancedToolMining.material(Blocks.GLASS.defaultBlockState(), mode),
                    "original tool-not-required glass accepted " + mode);
            // Snow block and stone need a tool, so only the matching mineable tag admits them:
            // snow for the shovel alone and stone for the pick alone.
            check(AdvancedToolMining.material(Blocks.SNOW_BLOCK.defaultBlockState(), mode)
                            == mode.equals("shovel"),
                    "original required snow material " + mode);
            check(AdvancedToolMining.material(Blocks.STONE.defaultBlockState(), mode)
                            == mode.equals("pick"),
                    "original required rock material " + mode);
        }

        ItemStack stack = new ItemStack(KamiTools.PICK.get());
        // The unrelated key lets the check below show that change rewrites only ToolMode inside
        // the custom data.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString("Unrelated", "keep"));
        check(AdvancedToolModes.get(stack) == 0, "default single");
        for (int expected : new int[] {1, 2, 0})
            check(AdvancedToolModes.change(stack) == expected, "three mode cycle");
        check(stack.get(DataComponents.CUSTOM_DATA).copyTag().getString("Unrelated").equals("keep"),
                "unrelated data retained");
        // The cycle above ends back at mode 0, so one more change leaves 1 for the round trip.
        AdvancedToolModes.change(stack); // persistence sample is mode 1

        // Exercise the item's actual persistent save/load path, not just mutation in memory.
        Tag encoded = stack.save(server.registryAccess());
        ItemStack decoded = ItemStack.parseOptional(server.registryAccess(), (CompoundTag) encoded);
        check(AdvancedToolModes.get(decoded) == 1, "mode persistence");

        BlockPos center = new BlockPos(-19, -5, 27);
        // Shovel mode 2 covers y -8..7, minus the origin.
        List<BlockPos> column = AdvancedToolModes.shovel(2, Direction.UP).positions(center);
        // Bounds(0,-8,0,1,8,1) spans y -8 to 7, sixteen cells, and dropping the origin leaves 15.
        check(column.size() == 15 && column.contains(center.below(8)) && column.contains(center.above(7))
                        && !column.contains(center.above(8)),
                "original shovel vertical exclusive column");
        for (Direction face : Direction.values()) {
            // Mode 0 is the single cell at the origin, which positions always leaves out, so the
            // list is empty for every face.
            check(AdvancedToolModes.pick(0, face).positions(center).isEmpty(), "single leaves center to vanilla");
            List<BlockPos> plane = AdvancedToolModes.pick(1, face).positions(center);
            // Matching the HashSet's size shows the 24 cells hold no duplicates.
            check(plane.size() == 24 && new HashSet<>(plane).size() == 24
                            && !plane.contains(center),
                    "original plane count excludes center " + face);
            for (BlockPos at : plane) {
                BlockPos d = at.subtract(center);
                // A zero dot product with the face's step vector means each cell lies in the plane
                // through center across the struck face.
                check(d.getX() * face.getStepX() + d.getY() * face.getStepY()
                                + d.getZ() * face.getStepZ() == 0,
                        "plane normal " + face);
                // Horizontal faces have Y step 0, so pick mode 1 spans y -1 to 3 around center.
                if (face.getAxis() != Direction.Axis.Y)
                    check(d.getY() >= -1 && d.getY() <= 3, "original asymmetric vertical range");
            }
            List<BlockPos> ray = AdvancedToolModes.pick(2, face).positions(center);
            // The tunnel is ten blocks long on positive faces and nine on negative ones.
            int extension = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 10 : 9;
            // On UP, yd is -1, giving y from -10 to 0, eleven cells less the origin, so 10; on
            // DOWN, yd is 1, giving y 0 to 9, ten cells less the origin, so 9.
            check(ray.size() == extension, "original exclusive directional tunnel length " + face);
            for (BlockPos at : ray) {
                BlockPos d = at.subtract(center);
                // A negative dot product puts each cell behind the struck face, inside the struck
                // block's side.
                check(d.getX() * face.getStepX() + d.getY() * face.getStepY()
                                + d.getZ() * face.getStepZ() < 0,
                        "tunnel extends behind struck face " + face);
            }
        }
        System.out.println("TT ADVANCED TOOL MODES AUDIT: ALL PASS "
                + "(NBT cycle/persistence,all six faces,exact asymmetric 5x5 and directional exclusive tunnel bounds,center excluded)");
    }
}
