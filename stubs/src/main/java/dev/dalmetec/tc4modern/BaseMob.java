// Stand-in helper of the base mod (not a real class of it): its plain mobs (brainy zombies, firebat, wisp).
package dev.dalmetec.tc4modern;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

final class BaseMob extends PathfinderMob {
    BaseMob(EntityType<? extends BaseMob> type, Level level) { super(type, level); }
}
