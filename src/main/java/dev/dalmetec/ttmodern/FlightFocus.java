package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.ttmodern.mixin.FlightConnectionAccessor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Focus of flight: each cast launches the caster along the look direction at 2/3 block per tick
 * and clears the fall distance, for 15 air centivis. It does nothing while flight is disabled in
 * the config or the wand cannot pay.
 */
public final class FlightFocus extends TinkererFocus {
    static final double SPEED = 2.0D / 3.0D;

    @Override public AspectList getVisCost(ItemStack focus) { return new AspectList().add(Aspect.AIR, 15); }
    @Override public String getSortingHelperBase() { return "FLIGHT"; }
    @Override public int getFocusColor(ItemStack focus) { return 0xFFFFFF; }

    /** An instant cast on the server; it never starts continuous use. */
    @Override public boolean onFocusRightClick(ItemStack wand, Level level, Player player) {
        if (level.isClientSide || !TinkererConfig.flightEnabled()
                || !FociContent.consumeAllVis(wand, player, getVisCost(wand), true)) return true;
        player.setDeltaMovement(player.getLookAngle().normalize().scale(SPEED));
        player.fallDistance = 0.0F;
        // The motion is sent to the client, and the server's flying-kick counter starts over.
        player.hurtMarked = true;
        if (player instanceof ServerPlayer server && server.connection != null)
            ((FlightConnectionAccessor) server.connection).ttinkerer$resetFloatingTicks(0);
        return true;
    }
}
