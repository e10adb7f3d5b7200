/*
 * Checks at server start that flight disabled in the common config blocks both flight sources. It
 * uses the shared fake player: an awakened chest must not grant mayfly, and a wand holding the
 * flight focus must not move the player, reset fall distance or spend air vis. Its last step
 * strips the chest and updates again so the fake player keeps no leftover state.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import thaumcraft.api.aspects.Aspect;

final class FlightDisabledAudit {
    static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT flight config: " + label); }
    static void run(ServerStartedEvent event) {
        check(!TinkererConfig.flightEnabled(), "actual common configuration loaded false");
        ServerLevel level = event.getServer().overworld(); FakePlayer p = FakePlayerFactory.getMinecraft(level);
        // Creative building and flight are switched off first, so any mayfly afterwards could only
        // come from the chest.
        p.getInventory().clearContent(); AwakenedArmorStatus.set(p, true); p.getAbilities().instabuild = false; p.getAbilities().mayfly = false;
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(AwakenedChest.ITEM.get())); AwakenedChest.update(p);
        check(!p.getAbilities().mayfly, "config disables actual chest flight");
        ItemStack wand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        // The wand gets the flight focus and 50 air vis, so it has vis the focus could spend.
        FociContent.setFocus(wand, new ItemStack(ThaumicTinkererModern.FOCUS_FLIGHT.get())); WandData.add(wand, Aspect.AIR, 50, true);
        int before = WandData.get(wand, Aspect.AIR);
        // Zero motion and a fall distance of 10 make any push or fall reset by the focus
        // detectable.
        p.setDeltaMovement(0, 0, 0); p.fallDistance = 10;
        ThaumicTinkererModern.FOCUS_FLIGHT.get().onFocusRightClick(wand, level, p);
        // Motion must stay at exactly zero, fall distance at 10 and air vis at its earlier amount.
        check(p.getDeltaMovement().lengthSqr() == 0 && p.fallDistance == 10 && WandData.get(wand, Aspect.AIR) == before, "focus refuses flight without movement/reset/vis debit");
        // Emptying the inventory and updating again clears any chest effect from the shared fake
        // player.
        p.getInventory().clearContent(); AwakenedChest.update(p);
        System.out.println("TT FLIGHT CONFIG AUDIT: ALL PASS (actual enableFlight=false blocks chest and focus,no resource debit)");
    }
}
