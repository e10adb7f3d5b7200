// Stand-in for Minecraft's ServerLevelData (not the real class): only what this mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameType;

public interface ServerLevelData extends WritableLevelData {

    void setGameTime(long time);

    void setDayTime(long time);
}
