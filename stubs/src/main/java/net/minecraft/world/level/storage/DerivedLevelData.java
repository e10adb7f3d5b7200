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
    @Override public float getSpawnAngle() { return wrapped.getSpawnAngle(); }
    @Override public void setSpawn(BlockPos pos, float angle) {}
    @Override public long getGameTime() { return wrapped.getGameTime(); }
    @Override public void setGameTime(long time) {}
    @Override public long getDayTime() { return wrapped.getDayTime(); }
    @Override public void setDayTime(long time) {}
    @Override public boolean isThundering() { return wrapped.isThundering(); }
    @Override public void setThundering(boolean thundering) {}
    @Override public boolean isRaining() { return wrapped.isRaining(); }
    @Override public void setRaining(boolean raining) {}
    @Override public boolean isHardcore() { return wrapped.isHardcore(); }
    @Override public GameRules getGameRules() { return wrapped.getGameRules(); }
    @Override public Difficulty getDifficulty() { return wrapped.getDifficulty(); }
    @Override public boolean isDifficultyLocked() { return wrapped.isDifficultyLocked(); }
    @Override public String getLevelName() { return wrapped.getLevelName(); }
    @Override public GameType getGameType() { return wrapped.getGameType(); }
    @Override public void setGameType(GameType type) {}
}
