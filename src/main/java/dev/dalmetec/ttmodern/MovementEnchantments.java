/*
 * Applies ascent boost and slow fall from a player's armor on NeoForge jump and entity tick
 * events. Both handlers skip non-players and crouching players. Both read the enchantment level
 * through armorRank, so the highest level on any one armor piece decides and pieces do not add up.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Ascent boost and slow fall armor enchantments, applied on NeoForge's jump and entity tick events.
 * Players may always crouch to suppress them.
 */
@EventBusSubscriber(modid = "ttinkerer")
public final class MovementEnchantments {
    static final ResourceKey<Enchantment> ASCENT =
            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("ttinkerer", "ascent_boost"));
    static final ResourceKey<Enchantment> SLOW_FALL =
            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("ttinkerer", "slow_fall"));

    /**
     * Returns 0 when the enchantment is not in the registry, so both handlers then do nothing
     * instead of throwing.
     */
    static int armorRank(Player player, ResourceKey<Enchantment> enchantment) {
        Holder.Reference<Enchantment> holder = player.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(enchantment)
                .orElse(null);
        if (holder == null) {
            return 0;
        }
        int rank = 0;
        for (ItemStack armor : player.getArmorSlots()) {
            rank = Math.max(rank, armor.getEnchantmentLevel(holder));
        }
        return rank;
    }

    // Scales the jump's vertical velocity by (rank + 2) / 2.
    @SubscribeEvent
    public static void jump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.isShiftKeyDown()) {
            return;
        }
        int rank = armorRank(player, ASCENT);
        if (rank > 0) {
            Vec3 motion = player.getDeltaMovement();
            // For example, rank 2 doubles the upward speed: y × 4 / 2.
            player.setDeltaMovement(motion.x, motion.y * (rank + 2) / 2.0D, motion.z);
        }
    }

    /**
     * HIGHEST priority runs this before lower-priority handlers of the same tick event see the
     * motion.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Player player) || player.isShiftKeyDown()) {
            return;
        }
        int rank = armorRank(player, SLOW_FALL);
        Vec3 motion = player.getDeltaMovement();
        // Acts only after a fall of at least 2.9 and while falling faster than the fixed
        // threshold, so jumps and short drops keep normal motion.
        if (rank > 0 && motion.y < -0.0784000015258789D && player.fallDistance >= 2.9D) {
            // Rank 1 divides by 1.33, turning -0.6 into about -0.451.
            double y = motion.y / (1.0F + rank * 0.33F);
            player.setDeltaMovement(motion.x, y, motion.z);
            // Fall distance shrinks by rank / 3 each tick but never below 2.9, keeping it at the
            // threshold checked above so slowing continues on later ticks.
            player.fallDistance = Math.max(2.9F, player.fallDistance - rank / 3.0F);
            if (player.level().isClientSide) {
                // The particle moves against the horizontal velocity and uses the slowed vertical
                // speed.
                player.level().addParticle(ParticleTypes.CLOUD,
                        player.getX() + 0.25D, player.getY() - 1.0D, player.getZ() + 0.25D,
                        -motion.x, y, -motion.z);
            }
        }
    }

    private MovementEnchantments() {
    }
}
