// Stand-in for Minecraft's ServerLevelData (not the real class): only what this mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameType;

public interface ServerLevelData extends WritableLevelData {
    String getLevelName();

    void setThundering(boolean thundering);

    void setGameTime(long time);

    void setDayTime(long time);

    GameType getGameType();

    void setGameType(GameType type);
}
