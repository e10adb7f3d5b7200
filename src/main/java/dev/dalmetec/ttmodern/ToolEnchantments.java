/*
 * Handles PlayerEvent.BreakSpeed at highest priority. It first passes the event to
 * HarvestSpeedEnchantments.speed, then restricts tools that carry auto_smelt or desintegrate.
 * Auto-smelt allows blocks in the wood_material tag, and desintegrate allows blocks with hardness
 * up to 1.5. When a tool has both, either rule is enough. Any other block is cancelled. Allowed
 * blocks get Float.MAX_VALUE speed, and on the server each allowed event costs one point of
 * durability.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "ttinkerer")
public final class ToolEnchantments {
    static final ResourceKey<Enchantment> FLAME = key("auto_smelt");
    /**
     * The registry path is spelled "desintegrate" and must match the enchantment's data id.
     */
    static final ResourceKey<Enchantment> SOFT = key("desintegrate");
    static final TagKey<Block> WOOD = TagKey.create(Registries.BLOCK, id("wood_material"));

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ttinkerer", path);
    }

    private static ResourceKey<Enchantment> key(String path) {
        return ResourceKey.create(Registries.ENCHANTMENT, id(path));
    }

    private ToolEnchantments() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void speed(PlayerEvent.BreakSpeed event) {
        HarvestSpeedEnchantments.speed(event);
        Player player = event.getEntity();
        ItemStack tool = player.getMainHandItem();
        var registry = player.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // When an enchantment key is missing from the registry, the holder is null and the tool
        // counts as not having that enchantment.
        var autoSmelt = registry.getHolder(FLAME).orElse(null);
        var disintegrate = registry.getHolder(SOFT).orElse(null);
        boolean hasAutoSmelt = autoSmelt != null && tool.getEnchantmentLevel(autoSmelt) > 0;
        boolean hasDisintegrate = disintegrate != null && tool.getEnchantmentLevel(disintegrate) > 0;
        // Tools with neither enchantment keep whatever speed the earlier handlers set.
        if (!hasAutoSmelt && !hasDisintegrate) return;

        // When the event has no position, the player's own block position is used to look up
        // hardness.
        BlockPos pos = event.getPosition().orElse(player.blockPosition());
        float hardness = event.getState().getDestroySpeed(player.level(), pos);
        // A negative hardness, as with bedrock at -1, fails the first clause whatever enchantment
        // is present. Under disintegrate, stone at 1.5 passes, while obsidian at 50 fails.
        boolean allowed = hardness >= 0f && (hasAutoSmelt && event.getState().is(WOOD)
                || hasDisintegrate && hardness <= 1.5f);
        if (!allowed) {
            event.setCanceled(true);
            return;
        }

        // Allowed blocks break instantly, costing one point of durability on the server.
        if (!player.level().isClientSide) {
            tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        }
        event.setNewSpeed(Float.MAX_VALUE);
    }
}
