// Stand-in for Minecraft's Goal (not the real class): one piece of mob behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /** Stand-in helper for the goals: the nearest other living entity of the class in the area, or null. */
    protected static <T extends LivingEntity> T nearest(Mob mob, Class<T> type, AABB area) {
        T best = null;
        double bestDistance = Double.MAX_VALUE;
        for (T candidate : mob.level().getEntitiesOfClass(type, area, e -> e != mob && e.isAlive())) {
            double distance = candidate.distanceToSqr(mob);
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
