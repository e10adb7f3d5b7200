/*
 * Exercises InfusedFireSmoke.emit in the server level at one fixed spot, throwing
 * IllegalStateException on the first failed expectation and printing a pass line otherwise. Each
 * case clears the spot and its six neighbours, places one block, and collects the emitted points
 * into a list. The random is seeded at 7 so runs repeat, and each case checks the count and
 * position of the points. Cases cover a flammable wall on each of five sides, a sturdy and a
 * flammable floor, and a non-flammable wall.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

final class InfusedFireSmokeAudit {
    /**
     * The message carries the case label, so the first broken expectation names itself.
     */
    private static void check(boolean ok, String label) {
        if (!ok) {
            throw new IllegalStateException("TT fire smoke: " + label);
        }
    }

    static void run(ServerLevel level) {
        // The chunk holding this spot and its neighbours must be loaded, since emit skips unloaded
        // positions and would yield no points.
        BlockPos pos = new BlockPos(6, 280, 6);
        try {
            for (Direction d : new Direction[]{Direction.WEST, Direction.EAST, Direction.NORTH,
                    Direction.SOUTH, Direction.UP}) {
                clear(level, pos);
                level.setBlockAndUpdate(pos.relative(d), Blocks.OAK_PLANKS.defaultBlockState());
                ArrayList<Vec3> points = new ArrayList<>();
                InfusedFireSmoke.emit(level, pos, RandomSource.create(7), points::add);
                // With air below, the floor branch in emit is skipped, so only the planks face
                // counts, giving two points.
                check(points.size() == 2, "two wall particles " + d);
                for (Vec3 p : points) {
                    double edge = switch (d) {
                        case WEST -> p.x - pos.getX();
                        case EAST -> pos.getX() + 1 - p.x;
                        case NORTH -> p.z - pos.getZ();
                        case SOUTH -> pos.getZ() + 1 - p.z;
                        // The default arm serves UP, measuring distance down from the top face.
                        default -> pos.getY() + 1 - p.y;
                    };
                    // emit offsets each point by rx*0.1 from the face with rx below 1; the extra
                    // 0.00001 absorbs float-to-double rounding.
                    check(edge >= 0 && edge <= 0.10001, "correct face band " + d);
                }
            }

            for (Block block : new Block[]{Blocks.STONE, Blocks.OAK_LEAVES}) {
                clear(level, pos);
                level.setBlockAndUpdate(pos.below(), block.defaultBlockState());
                ArrayList<Vec3> points = new ArrayList<>();
                InfusedFireSmoke.emit(level, pos, RandomSource.create(7), points::add);
                check(points.size() == 3 && points.stream().allMatch(p -> p.y >= pos.getY() + 0.5
                        && p.y <= pos.getY() + 1), "three upper particles on solid/flammable floor");
            }

            clear(level, pos);
            level.setBlockAndUpdate(pos.west(), Blocks.DIRT.defaultBlockState());
            ArrayList<Vec3> points = new ArrayList<>();
            InfusedFireSmoke.emit(level, pos, RandomSource.create(7), points::add);
            // Dirt is a conversion input in InfusedFireTransformations but is not flammable, so it
            // must yield no points.
            check(points.isEmpty(), "transmutation target alone does not emit vanilla smoke");
        } finally {
            // The test blocks are removed even when a check throws.
            clear(level, pos);
        }
        System.out.println("TT FIRE SMOKE AUDIT: ALL PASS (five wall directions,face bands,"
                + "solid/flammable floor,transmutation versus flammability)");
    }

    private static void clear(ServerLevel level, BlockPos pos) {
        level.removeBlock(pos, false);
        for (Direction d : Direction.values()) {
            level.removeBlock(pos.relative(d), false);
        }
    }
}
