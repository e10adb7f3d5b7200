package dev.dalmetec.ttmodern;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Computes where smoke particles of an infused fire block appear. Only the source points are
 * produced; the caller decides what to spawn at them.
 */
final class InfusedFireSmoke {

    /**
     * On a sturdy or flammable floor, emits three points in the upper half of the block;
     * otherwise emits two points hugging each flammable neighbouring face.
     */
    static void emit(Level level, BlockPos pos, RandomSource random, Consumer<Vec3> output) {
        BlockPos below = pos.below();
        FireBlock fire = (FireBlock) Blocks.FIRE;

        // The chunk check comes first so an unloaded floor is never read; such a floor falls
        // through to the wall checks instead.
        if (level.hasChunkAt(below)
                && (level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                    || fire.canCatchFire(level, below, Direction.UP))) {
            for (int i = 0; i < 3; i++) {
                // The height is nextFloat * 0.5 + 0.5, which lies in [0.5, 1.0) above the block's
                // base. For example, a draw of 0.4 gives pos.y + 0.7.
                output.accept(new Vec3(pos.getX() + random.nextFloat(),
                        pos.getY() + random.nextFloat() * 0.5F + 0.5F,
                        pos.getZ() + random.nextFloat()));
            }
            // Returning here means floor points and wall points are never emitted together.
            return;
        }

        // DOWN is absent because the floor case is handled above. This order sets both the order
        // of the random draws and the order in which points reach output.
        for (Direction direction : new Direction[]{Direction.WEST, Direction.EAST,
                Direction.NORTH, Direction.SOUTH, Direction.UP}) {
            BlockPos neighbor = pos.relative(direction);
            // Flammability is asked of the neighbour's face that touches this block, hence the
            // opposite direction.
            if (!level.hasChunkAt(neighbor) || !fire.canCatchFire(level, neighbor, direction.getOpposite())) {
                continue;
            }
            for (int i = 0; i < 2; i++) {
                float rx = random.nextFloat(), ry = random.nextFloat(), rz = random.nextFloat();
                float x = pos.getX() + rx, y = pos.getY() + ry, z = pos.getZ() + rz;
                // Only the axis facing the flammable neighbour is squeezed into a 0.1-thick band
                // against that face. For example, EAST with rx = 0.6 gives x = pos.x + 0.94, while
                // y and z stay spread across the block.
                switch (direction) {
                    case WEST -> x = pos.getX() + rx * 0.1F;
                    case EAST -> x = pos.getX() + 1 - rx * 0.1F;
                    case NORTH -> z = pos.getZ() + rz * 0.1F;
                    case SOUTH -> z = pos.getZ() + 1 - rz * 0.1F;
                    case UP -> y = pos.getY() + 1 - ry * 0.1F;
                    default -> {}
                }
                output.accept(new Vec3(x, y, z));
            }
        }
    }

    private InfusedFireSmoke() {
    }
}
