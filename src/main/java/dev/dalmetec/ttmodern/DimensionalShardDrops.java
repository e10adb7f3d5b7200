/*
 * Adds rare shard drops to kills. An enderman killed in the End can drop an ender shard, and a
 * zombified piglin killed in the Nether can drop a nether shard. The event handler passes
 * Math.random to append. append asks drop for a stack and adds it to the event's drop list at the
 * victim's position. drop returns an empty stack when KamiStartupConfig is disabled, on the
 * client, or when the responsible entity is not a player.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

@EventBusSubscriber(modid = "ttinkerer")
public final class DimensionalShardDrops {
    /**
     * The roll is compared inclusively, against 1/32 (0.03125) for endermen and 1/16 (0.0625) for
     * piglins. For example, a roll of 0.05 gives a nether shard from a piglin but nothing from an
     * enderman.
     */
    static ItemStack drop(LivingEntity victim, DamageSource source, double roll) {
        if (!KamiStartupConfig.enabled()) return ItemStack.EMPTY;
        // getEntity is the responsible entity rather than the direct one, so a kill by a player's
        // projectile also qualifies.
        if (victim.level().isClientSide || !(source.getEntity() instanceof Player))
            return ItemStack.EMPTY;
        if (victim instanceof EnderMan
                && victim.level().dimension().equals(Level.END)
                && roll <= 1.0D / 32.0D) {
            return new ItemStack(KamiResources.item(KamiResources.Kind.ENDER_SHARD));
        }
        if (victim instanceof ZombifiedPiglin
                && victim.level().dimension().equals(Level.NETHER)
                && roll <= 1.0D / 16.0D) {
            return new ItemStack(KamiResources.item(KamiResources.Kind.NETHER_SHARD));
        }
        return ItemStack.EMPTY;
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        append(event, Math.random());
    }

    static void append(LivingDropsEvent event, double roll) {
        ItemStack stack = drop(event.getEntity(), event.getSource(), roll);
        // An empty stack means no drop. Otherwise a new item entity is added to the event's drop
        // list at the victim's coordinates.
        if (!stack.isEmpty()) {
            LivingEntity entity = event.getEntity();
            event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(),
                    entity.getZ(), stack));
        }
    }
}
