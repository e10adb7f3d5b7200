// Stand-in for Minecraft's SignalGetter (not the real class): redstone power read from neighbouring blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public interface SignalGetter extends BlockGetter {
    Direction[] DIRECTIONS = Direction.values();

    default int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    default int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : DIRECTIONS) {
            best = Math.max(best, getDirectSignal(pos.relative(d), d));
            if (best >= 15) return best;
        }
        return best;
    }

    /** The power a block at pos gives towards the given side; a conductor passes on what powers it directly. */
    default int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int own = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(own, getDirectSignalTo(pos)) : own;
    }

    default boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : DIRECTIONS) if (getSignal(pos.relative(d), d) > 0) return true;
        return false;
    }

    default int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : DIRECTIONS) {
            best = Math.max(best, getSignal(pos.relative(d), d));
            if (best >= 15) return best;
        }
        return best;
    }
}
