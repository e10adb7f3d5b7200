// Stand-in for Minecraft's LevelData (not the real class): only what this mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public interface LevelData {
    BlockPos getSpawnPos();

    long getGameTime();

    long getDayTime();

    boolean isThundering();

    boolean isRaining();

    GameRules getGameRules();

    Difficulty getDifficulty();
}
