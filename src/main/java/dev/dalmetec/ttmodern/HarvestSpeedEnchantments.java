package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Pickaxe mining-speed enchantments. Shatter multiplies the speed on hard blocks (hardness above
 * HARD) by 3 per level, so Shatter V turns obsidian's 10 into 150. Tunnel multiplies the speed by
 * 1 + level on the two blocks level with the miner's feet and head, the cross-section of a
 * walkable tunnel.
 */
final class HarvestSpeedEnchantments {
    static final ResourceKey<Enchantment> TUNNEL = key("tunnel");
    static final ResourceKey<Enchantment> SHATTER = key("shatter");
    static final float HARD = 3.0F;

    private HarvestSpeedEnchantments() {}

    private static ResourceKey<Enchantment> key(String path) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("ttinkerer", path));
    }

    /**
     * Called first by ToolEnchantments.speed, on both sides, with the main-hand tool's levels. An
     * enchantment missing from the registry counts as absent.
     */
    static void speed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ItemStack tool = player.getMainHandItem();
        Registry<Enchantment> registry = player.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        int shatter = registry.getHolder(SHATTER).map(tool::getEnchantmentLevel).orElse(0);
        int tunnel = registry.getHolder(TUNNEL).map(tool::getEnchantmentLevel).orElse(0);
        if (shatter == 0 && tunnel == 0) return;
        BlockPos pos = event.getPosition().orElse(player.blockPosition());
        if (shatter > 0 && event.getState().getDestroySpeed(player.level(), pos) > HARD)
            event.setNewSpeed(event.getNewSpeed() * 3 * shatter);
        int feet = player.blockPosition().getY();
        if (tunnel > 0 && (pos.getY() == feet || pos.getY() == feet + 1))
            event.setNewSpeed(event.getNewSpeed() * (1 + tunnel));
    }
}
