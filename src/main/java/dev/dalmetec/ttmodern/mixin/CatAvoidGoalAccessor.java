/*
 * Lets callers read and replace the entity class that an AvoidEntityGoal flees from.
 */
package dev.dalmetec.ttmodern.mixin;

import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AvoidEntityGoal.class)
public interface CatAvoidGoalAccessor {
    @Accessor("avoidClass")
    Class<?> ttinkerer$avoidClass();

    /**
     * Mutable lets the generated setter write the final field, so an existing goal can be pointed
     * at a new class.
     */
    @Mutable
    @Accessor("avoidClass")
    void ttinkerer$avoidClass(Class<?> type);
}
