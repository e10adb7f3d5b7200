// Stand-in for Minecraft's ExperienceOrb (not the real class): an orb worth value points, merged count times.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int age;
    private int value;
    private int count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Orbs vanish after 6000 ticks. */
    @Override
    public void tick() {
        super.tick();
        if (++age >= 6000) discard();
    }

}
