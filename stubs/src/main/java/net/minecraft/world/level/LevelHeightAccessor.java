// Stand-in for Minecraft's LevelHeightAccessor (not the real class): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Derives top limit and 16-block section indices from bottom limit and height.
 */
public interface LevelHeightAccessor {
    int getHeight();

    int getMinBuildHeight();

    default int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }

    default int getSectionsCount() { return getHeight() >> 4; }

    default int getMinSection() { return getMinBuildHeight() >> 4; }

    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

    default boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }

    default int getSectionIndex(int y) { return (y >> 4) - getMinSection(); }
}
