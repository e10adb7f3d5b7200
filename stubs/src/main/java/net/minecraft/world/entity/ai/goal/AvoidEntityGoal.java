// Stand-in for Minecraft's AvoidEntityGoal (not the real class): a mob keeps away from entities of a class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final Class<T> avoidClass;
    protected final float maxDist;
    protected T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
                           double sprintSpeedModifier) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /** Usable while an entity of avoidClass is within maxDist. */
    @Override
    public boolean canUse() {
        toAvoid = nearest(mob, avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist));
        return toAvoid != null;
    }
}
