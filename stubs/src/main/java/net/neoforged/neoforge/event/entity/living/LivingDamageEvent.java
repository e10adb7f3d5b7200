// Stand-in for NeoForge's LivingDamageEvent (not the real class): the Pre phase, which the base-mod stand-in's armor uses, and the Post phase.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageContainer getContainer() {
        return container;
    }

    public DamageSource getSource() {
        return container.getSource();
    }

    /**
     * Posted by LivingEntity.actuallyHurt before absorption hearts and health take the damage; a
     * new damage set here is what they take.
     */
    public static class Pre extends LivingDamageEvent {
        public Pre(LivingEntity entity, DamageContainer container) {
            super(entity, container);
        }

        public float getNewDamage() {
            return getContainer().getNewDamage();
        }

        public void setNewDamage(float damage) {
            getContainer().setNewDamage(damage);
        }
    }

    /** Posted by LivingEntity.actuallyHurt after health has taken the damage; holds the damage dealt. */
    public static class Post extends LivingDamageEvent {
        private final float newDamage;

        public Post(LivingEntity entity, DamageContainer container) {
            super(entity, container);
            this.newDamage = container.getNewDamage();
        }

        public float getNewDamage() {
            return newDamage;
        }
    }
}
