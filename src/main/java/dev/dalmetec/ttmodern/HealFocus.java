package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Held focus of healing: after WARMUP ticks of holding it heals the caster by 1 health for 45
 * earth and 45 water centivis, then starts counting again. Each potency rank shortens the wait
 * (30, 27, 24, 20 ticks). Only ticks the wand could pay for count; at full health the heal is
 * skipped and nothing is charged. Releasing the focus drops the count.
 */
public final class HealFocus extends TinkererFocus {
    static final int WARMUP = 30;
    /** Held ticks counted per player for the current hold. */
    private final Map<UUID, Integer> progress = new HashMap<>();

    @Override public AspectList getVisCost(ItemStack focus) { return new AspectList().add(Aspect.EARTH, 45).add(Aspect.WATER, 45); }
    @Override public String getSortingHelperBase() { return "HEAL"; }
    @Override public int getFocusColor(ItemStack focus) { return 0xFF66AA; }

    /** 30 ticks less 10/3 per potency (upgrade 0) rank, truncated. */
    static int warmup(int potency) { return WARMUP - 10 * potency / 3; }

    @Override public void onUsingFocusTick(ItemStack wand, Player player, int count) {
        if (player.level().isClientSide || !FociContent.consumeAllVis(wand, player, getVisCost(wand), false)) return;
        int held = progress.merge(player.getUUID(), 1, Integer::sum);
        if (held < warmup(getUpgradeLevel(FociContent.getFocusItem(wand), 0))) return;
        progress.remove(player.getUUID());
        if (player.getHealth() < player.getMaxHealth() && FociContent.consumeAllVis(wand, player, getVisCost(wand), true)) player.heal(1.0F);
    }

    @Override public void onPlayerStoppedUsingFocus(ItemStack wand, Level level, Player player, int count) {
        progress.remove(player.getUUID());
    }
}
