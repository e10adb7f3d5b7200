// Stand-in for Minecraft's WritableLevelData (not the real class): only what this mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface WritableLevelData extends LevelData {
}
