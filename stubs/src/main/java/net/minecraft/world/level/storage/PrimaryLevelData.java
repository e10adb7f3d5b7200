// Stand-in for Minecraft's PrimaryLevelData (not the real class): the world's own time, weather, spawn, rules and difficulty.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;

public class PrimaryLevelData implements ServerLevelData {
    private LevelSettings settings;
    /**
     * Spawn stays at the origin and weather stays clear, since nothing in this class sets them.
     * Vanilla has setters for both.
     */
    private BlockPos spawnPos = BlockPos.ZERO;
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    public PrimaryLevelData(LevelSettings settings) { this.settings = settings; }

    @Override public BlockPos getSpawnPos() { return spawnPos; }
    @Override public long getGameTime() { return gameTime; }
    @Override public void setGameTime(long time) { gameTime = time; }
    @Override public long getDayTime() { return dayTime; }
    @Override public void setDayTime(long time) { dayTime = time; }
    @Override public boolean isThundering() { return thundering; }
    @Override public boolean isRaining() { return raining; }
    @Override public GameRules getGameRules() { return settings.gameRules(); }
    @Override public Difficulty getDifficulty() { return settings.difficulty(); }

    public void setDifficulty(Difficulty difficulty) {
        settings = new LevelSettings(settings.levelName(), settings.gameType(), settings.hardcore(), difficulty,
                settings.allowCommands(), settings.gameRules());
    }
}
