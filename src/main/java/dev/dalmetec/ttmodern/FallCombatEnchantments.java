/*
 * Holds the two fall-combat enchantments, keyed under the "ttinkerer" namespace. pounce raises an
 * incoming hit's damage from its caller-supplied attacker and needs that caller to route damage
 * events to it. fall listens at low priority for player landings and spreads damage from the
 * boots' shockwave rank to nearby living entities. Both resolve their enchantment holder from the
 * entity's registry access on every call and read the rank from a fixed armour slot.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "ttinkerer")
public final class FallCombatEnchantments {
    static final ResourceKey<Enchantment> POUNCE = key("pounce"); static final ResourceKey<Enchantment> SHOCKWAVE = key("shockwave");
    /**
     * Both keys are built in the "ttinkerer" namespace of the enchantment registry.
     */
    private static ResourceKey<Enchantment> key(String name) { return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("ttinkerer", name)); }

    // Boosts the damage of an armed player attacking while standing over air.
    static void pounce(LivingIncomingDamageEvent event, LivingEntity attacker) {
        // Only a player with something in the main hand qualifies; any other attacker or an empty
        // hand leaves the amount unchanged.
        if (!(attacker instanceof Player) || attacker.getMainHandItem().isEmpty()) return;
        Holder.Reference<Enchantment> enchant = attacker.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(POUNCE);
        int level = attacker.getItemBySlot(EquipmentSlot.LEGS).getEnchantmentLevel(enchant);
        // The bonus applies only when the block directly under the attacker is air; at rank 3 a
        // 4-point hit becomes 4 × 1.75 = 7.
        if (level > 0 && attacker.level().getBlockState(attacker.blockPosition().below()).isAir()) event.setAmount((float) (event.getAmount() * (1.0 + 0.25 * level)));
    }

    // Falls of more than 3 blocks hurt every other living entity within a 10-block cube.
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void fall(LivingFallEvent event) {
        // Client-side events and falls of exactly 3.0 or less are ignored.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide || event.getDistance() <= 3.0f) return;
        Holder.Reference<Enchantment> enchant = player.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(SHOCKWAVE);
        int level = player.getItemBySlot(EquipmentSlot.FEET).getEnchantmentLevel(enchant); if (level <= 0) return;
        // A cube spanning 10 blocks each way from the player's position, 20 blocks across.
        AABB area = new AABB(player.getX() - 10, player.getY() - 10, player.getZ() - 10, player.getX() + 10, player.getY() + 10, player.getZ() + 10);
        // The player is skipped and the event is never modified; at rank 2 and distance 5 each
        // target takes 0.1 × 2 × 5 = 1 fall damage.
        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, area)) if (target != player) target.hurt(player.damageSources().fall(), 0.1f * level * event.getDistance());
    }

    /**
     * A private constructor stops instances; the class has only static members.
     */
    private FallCombatEnchantments() {}
}
