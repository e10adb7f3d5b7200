// Stand-in for Minecraft's GameEvent (not the real class): vibration events (nothing listens in the stand-in).
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(int notificationRadius) {
    /**
     * These holders are built with Holder.direct rather than registered, unlike vanilla, where
     * these events are registry references.
     */
    public static final Holder<GameEvent> BLOCK_PLACE = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> BLOCK_DESTROY = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> BLOCK_CHANGE = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> ENTITY_PLACE = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> ITEM_INTERACT_FINISH = Holder.direct(new GameEvent(16));

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity entity) { return new Context(entity, null); }

        public static Context of(BlockState state) { return new Context(null, state); }

        public static Context of(Entity entity, BlockState state) { return new Context(entity, state); }
    }
}
