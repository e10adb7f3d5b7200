// Stand-in for Minecraft's PrimedTnt (not the real class): lit TNT counting down its fuse.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        this.owner = owner;
    }

    /** Counts the fuse down; at zero the TNT is removed (the stand-in has no explosions). */
    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) discard();
    }

}
