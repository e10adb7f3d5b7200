// Stand-in for Minecraft's LevelAccessor (not the real class): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.ScheduledTick;
import net.minecraft.world.ticks.TickPriority;

/**
 * Level operations the mod calls, with defaults that fill in 512 recursion steps, normal tick
 * priority and the game time plus delay for scheduled ticks, as the game does.
 */
public interface LevelAccessor extends LevelReader, EntityGetter {
    long nextSubTickCount();

    LevelTickAccess<Block> getBlockTicks();

    LevelData getLevelData();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    MinecraftServer getServer();

    RandomSource getRandom();

    GameRules getGameRules();

    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);

    boolean removeBlock(BlockPos pos, boolean moving);

    boolean destroyBlock(BlockPos pos, boolean drop, Entity entity, int recursionLeft);

    boolean addFreshEntity(Entity entity);

    void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

    void gameEvent(Holder<GameEvent> event, Vec3 position, GameEvent.Context context);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    default boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    default boolean destroyBlock(BlockPos pos, boolean drop, Entity entity) { return destroyBlock(pos, drop, entity, 512); }

    default Difficulty getDifficulty() { return getLevelData().getDifficulty(); }

    /**
     * Does nothing by default; in the game this method has no default body.
     */
    default void blockUpdated(BlockPos pos, Block block) {}

    default void scheduleTick(BlockPos pos, Block block, int delay, TickPriority priority) {
        getBlockTicks().schedule(new ScheduledTick<>(block, pos.immutable(), getLevelData().getGameTime() + delay, priority, nextSubTickCount()));
    }

    default void scheduleTick(BlockPos pos, Block block, int delay) { scheduleTick(pos, block, delay, TickPriority.NORMAL); }

    default void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
        gameEvent(event, Vec3.atCenterOf(pos), new GameEvent.Context(entity, null));
    }
}
