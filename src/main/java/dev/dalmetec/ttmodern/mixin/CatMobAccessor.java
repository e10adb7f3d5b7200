/*
 * Returns a mob's goalSelector and targetSelector, giving outside code direct access to its goal
 * and targeting goal sets.
 */
package dev.dalmetec.ttmodern.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Mob.class)
public interface CatMobAccessor {
    @Accessor("goalSelector")
    GoalSelector ttinkerer$goals();

    @Accessor("targetSelector")
    GoalSelector ttinkerer$targets();
}
