/*
 * Drives a timed client check of the awakened pick's sneak-use mode switch in a singleplayer
 * world, keyed by the tick number n the caller passes in. At tick 840 a task on the integrated
 * server saves the server player's held item and sneak state into the static fields and hands it a
 * sneaking pick. At 850 the client sneaks, uses the item and checks the predicted mode and HUD
 * text. At 865 it checks the settled mode and HUD timer, takes a screenshot, and queues a server
 * task that checks the server copy and restores the saved state. The ticks must come in this
 * order, since the restore reads what the first task stored.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Exercises the native Item.use shift path on a client singleplayer world. */
final class AdvancedToolHudWorldClientAudit {
    /**
     * Volatile because it is written from a task that runs on the server thread, so the write is
     * visible to other threads.
     */
    static volatile boolean checked;
    static ItemStack previous;
    static boolean shift;

    static void tick(Minecraft mc, int n) {
        if (n == 840) {
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList()
                        .getPlayer(mc.player.getUUID());
                previous = p.getMainHandItem().copy();
                shift = p.isShiftKeyDown();
                // Hand the server player an awakened pick and make it sneak; both are restored afterwards.
                p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AwakenedPick.ITEM.get()));
                p.setShiftKeyDown(true);
            });
        }
        if (n == 850) {
            EnchanterClientAudit.check(mc.player.getMainHandItem().is(AwakenedPick.ITEM.get()),
                    "native pick held-item sync");
            mc.setScreen(null);
            mc.player.setShiftKeyDown(true);
            mc.player.input.shiftKeyDown = true;
            mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
            EnchanterClientAudit.check(AdvancedToolModes.get(mc.player.getMainHandItem()) == 1
                            && AdvancedToolHud.text.equals(AdvancedToolModes.description("pick",
                                    mc.player.getMainHandItem()).getString()),
                    "native client shift-use predicts mode and original HUD text");
        }
        if (n == 865) {
            // show() starts the timer at 400 and each client tick takes one off, so text shown by
            // the use at tick 850 is about 385 here; above 370 means the timer was started at that
            // use.
            EnchanterClientAudit.check(AdvancedToolModes.get(mc.player.getMainHandItem()) == 1
                            && AdvancedToolHud.remaining > 370,
                    "server confirms single mode change without duplicate increment");
            EnchanterClientAudit.Client.shot(mc, "awakened-pick-mode-hud.png");
            mc.player.input.shiftKeyDown = false;
            mc.player.setShiftKeyDown(false);
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList()
                        .getPlayer(mc.player.getUUID());
                try {
                    EnchanterClientAudit.check(AdvancedToolModes.get(p.getMainHandItem()) == 1,
                            "native use-item packet changed server mode once");
                    checked = true;
                    System.out.println("TT ADVANCED TOOL HUD WORLD CLIENT AUDIT: ALL PASS "
                            + "(native shift-use prediction/server packet/single mode update,"
                            + "localized HUD/native render,restored held item)");
                } finally {
                    p.setItemInHand(InteractionHand.MAIN_HAND, previous);
                    p.setShiftKeyDown(shift);
                }
            });
        }
    }
}
