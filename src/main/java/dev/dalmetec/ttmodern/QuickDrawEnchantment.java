/*
 * Speeds up bow drawing for players whose bow carries the quick draw enchantment, by shortening
 * the remaining use time in each use-item tick event.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

/**
 * Static methods marked SubscribeEvent here are registered automatically on the game event bus for
 * the ttinkerer mod.
 */
@EventBusSubscriber(modid = "ttinkerer")
public final class QuickDrawEnchantment {
    static final ResourceKey<Enchantment> KEY = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse("ttinkerer:quick_draw"));

    /**
     * Highest priority lets listeners of lower priority see the shortened duration.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(LivingEntityUseItemEvent.Tick event) {
        // Only players drawing a bow with use time left are affected.
        if (!(event.getEntity() instanceof Player player) || !(event.getItem().getItem() instanceof BowItem) || event.getDuration() <= 0) return;
        // getHolder returns an empty result when the entry is missing, so the adjustment is
        // skipped instead of throwing.
        Holder.Reference<Enchantment> holder = player.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(KEY).orElse(null);
        if (holder == null) return;
        int rank = event.getItem().getEnchantmentLevel(holder);
        // Only ranks 1 and 2 act: rank 1 skips on every 5th elapsed tick and rank 2 on every 4th.
        if (rank < 1 || rank > 2) return;
        // Every (6 - rank) ticks of drawing, skip one extra tick of remaining use time
        int elapsed = event.getItem().getUseDuration(player) - event.getDuration();
        // A negative elapsed value, when the remaining duration exceeds the full use duration, is
        // left alone. At rank 2, elapsed values 0, 4 and 8 each remove one extra tick.
        if (elapsed >= 0 && elapsed % (6 - rank) == 0) event.setDuration(event.getDuration() - 1);
    }

    private QuickDrawEnchantment() {}
}
