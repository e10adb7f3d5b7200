// Stand-in for Minecraft's LevelTicks (not the real class): pending ticks, run in trigger-time, priority and scheduling order.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> implements LevelTickAccess<T> {
    private static final Comparator<ScheduledTick<?>> ORDER = Comparator.<ScheduledTick<?>>comparingLong(ScheduledTick::triggerTick)
            .thenComparing(ScheduledTick::priority).thenComparingLong(ScheduledTick::subTickOrder);
    private final PriorityQueue<ScheduledTick<T>> queue = new PriorityQueue<>(ORDER);
    private final Set<Key> pending = new HashSet<>();
    private final Set<Key> running = new HashSet<>();

    private record Key(Object type, BlockPos pos) {}

    /** A tick for a position and type that is already pending is ignored, as in the game. */
    @Override public void schedule(ScheduledTick<T> tick) {
        if (pending.add(new Key(tick.type(), tick.pos()))) queue.add(tick);
    }

    @Override public boolean hasScheduledTick(BlockPos pos, T type) { return pending.contains(new Key(type, pos)); }

    @Override public int count() { return queue.size(); }

    /** Runs every tick due at or before gameTime, up to max of them. */
    public void tick(long gameTime, int max, BiConsumer<BlockPos, T> ticker) {
        List<ScheduledTick<T>> due = new ArrayList<>();
        while (!queue.isEmpty() && queue.peek().triggerTick() <= gameTime && due.size() < max) {
            ScheduledTick<T> tick = queue.poll();
            Key key = new Key(tick.type(), tick.pos());
            pending.remove(key);
            running.add(key);
            due.add(tick);
        }
        for (ScheduledTick<T> tick : due) ticker.accept(tick.pos(), tick.type());
        running.clear();
    }
}
