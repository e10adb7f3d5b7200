// Stand-in for Minecraft's DerivedLevelData (not the real class): a secondary level's view of the main world data; time and weather follow the main world.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

public class DerivedLevelData implements ServerLevelData {
    private final ServerLevelData wrapped;

    public DerivedLevelData(ServerLevelData wrapped) { this.wrapped = wrapped; }

    @Override public BlockPos getSpawnPos() { return wrapped.getSpawnPos(); }
    @Override public long getGameTime() { return wrapped.getGameTime(); }
    @Override public void setGameTime(long time) {}
    @Override public long getDayTime() { return wrapped.getDayTime(); }
    @Override public void setDayTime(long time) {}
    @Override public boolean isThundering() { return wrapped.isThundering(); }
    @Override public boolean isRaining() { return wrapped.isRaining(); }
    @Override public GameRules getGameRules() { return wrapped.getGameRules(); }
    @Override public Difficulty getDifficulty() { return wrapped.getDifficulty(); }
}
