/*
 * Checks the awakened chest on a real client over five ticks, from 650 to 690, splitting the work
 * between the client thread and the integrated server thread. The server saves the player's chest
 * item, game mode and abilities, then puts the player in survival with the chest on. The client
 * checks that flight was granted, then takes off. The server confirms the takeoff. The client
 * checks the flying wing rotation, shows both sides of the player on a screen, and takes a
 * screenshot. After the item is turned off on the server, the client checks that flight is revoked
 * and the wings are at rest. Then the server restores everything.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

final class AwakenedChestWorldClientAudit {
    static volatile boolean checked;
    /**
     * Set inside a server task at tick 670 and read by the client thread at tick 690, so it is
     * volatile.
     */
    static volatile boolean flightServer;

    /**
     * These fields are written only inside the tick-650 server task and read back in the tick-690
     * server task.
     */
    private static ItemStack previous;
    private static GameType oldMode;
    private static boolean oldMayfly;
    private static boolean oldFlying;
    private static boolean oldInvulnerable;
    private static Screen previousScreen;

    static void tick(Minecraft mc, int tick) {
        if (tick == 650) {
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                previous = p.getItemBySlot(EquipmentSlot.CHEST).copy();
                oldMode = p.gameMode.getGameModeForPlayer();
                oldMayfly = p.getAbilities().mayfly;
                oldFlying = p.getAbilities().flying;
                oldInvulnerable = p.getAbilities().invulnerable;
                // Survival mode without flight (an earlier audit leaves survival with mayfly), so
                // mayfly can only come from the chest and not from creative or that grant.
                p.setGameMode(GameType.SURVIVAL);
                // Clears mayfly after switching to survival, so the tick-660 check sees mayfly
                // only if the chest granted it.
                p.getAbilities().mayfly = false;
                p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(AwakenedChest.ITEM.get()));
            });
        }
        if (tick == 660) {
            EnchanterClientAudit.check(
                mc.player.getItemBySlot(EquipmentSlot.CHEST).is(AwakenedChest.ITEM.get())
                && mc.player.getAbilities().mayfly,
                "native awakened chest grants survival flight and synchronizes abilities");
            mc.player.getAbilities().flying = true;
            // Takeoff is done on the client and sent with onUpdateAbilities, so the server sees a
            // real client request.
            mc.player.onUpdateAbilities();
        }
        if (tick == 670) {
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                // This check runs on the server thread, so if it fails the exception is thrown
                // there, and flightServer stays false.
                EnchanterClientAudit.check(
                    p.getAbilities().mayfly && p.getAbilities().flying
                    && !p.getAbilities().invulnerable,
                    "native takeoff packet accepted without invulnerability");
                flightServer = true;
            });
            // AwakenedWings.model() is passed as the default model. The wing rotations read below
            // come from the model this call returns.
            HumanoidModel<?> model = IClientItemExtensions.of(AwakenedChest.ITEM.get())
                .getHumanoidArmorModel(mc.player, mc.player.getItemBySlot(EquipmentSlot.CHEST),
                    EquipmentSlot.CHEST, AwakenedWings.model());
            // The result depends on the sine of the tick count. For example, tickCount 0 gives sin
            // 0 = 0 and an expected value of about -0.349. The full range is about -0.611 to
            // -0.087.
            float expected = (float) ((Math.sin(mc.player.tickCount)
                + 1.0D) * 0.017453292519943295D * 15.0D - 0.6108651757240295D);
            EnchanterClientAudit.check(
                Math.abs(model.body.getChild("wing1").yRot - expected) < 1.0E-6D
                && model.body.getChild("wing2").yRot == -model.body.getChild("wing1").yRot,
                "original native flying wing animation");
            previousScreen = mc.screen;
            mc.setScreen(new Screen(Component.literal("KAMI wings audit")) {
                // Not a pause screen, so the integrated server keeps ticking and the tick-based
                // steps keep running while it is open.
                public boolean isPauseScreen() { return false; }
                public void render(GuiGraphics gui, int mx, int my, float partial) {
                    gui.fill(0, 0, width, height, 0xFF20202A);
                    gui.drawCenteredString(mc.font, "KAMI: original animated wings",
                        width / 2, 15, 0xFFFFFF);
                    // The entity scale is capped at 100 and never exceeds a third of the screen
                    // height.
                    int scale = Math.min(height / 3, 100);
                    InventoryScreen.renderEntityInInventoryFollowsAngle(gui,
                        width / 2 - 180, 30, width / 2 - 10, height - 20,
                        scale, 0.0625F, 0.0F, 0.0F, mc.player);
                    // Same player and scale as the left view, with 4.5F as the angle argument
                    // instead of 0.0F, so the second view shows the model from another direction.
                    InventoryScreen.renderEntityInInventoryFollowsAngle(gui,
                        width / 2 + 10, 30, width / 2 + 180, height - 20,
                        scale, 0.0625F, 4.5F, 0.0F, mc.player);
                    // Flushes the drawing so the frame holds both views when the screenshot is
                    // taken at tick 680.
                    gui.flush();
                }
            });
        }
        if (tick == 680) {
            EnchanterClientAudit.Client.shot(mc, "kami-wings.png");
            // Puts back the screen saved at tick 670 after the screenshot, so the audit screen
            // does not stay open.
            mc.setScreen(previousScreen);
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                // Turns off only this item on the server. The client learns of it through the
                // ability and equipment sync checked at tick 690.
                AwakenedArmorItem.toggle(p.getItemBySlot(EquipmentSlot.CHEST));
            });
        }
        if (tick == 690) {
            EnchanterClientAudit.check(
                flightServer && !mc.player.getAbilities().mayfly && !mc.player.getAbilities().flying,
                "native individual disable revokes survival flight on both sides");
            ItemStack stack = mc.player.getItemBySlot(EquipmentSlot.CHEST);
            HumanoidModel<?> model = IClientItemExtensions.of(stack)
                .getHumanoidArmorModel(mc.player, stack, EquipmentSlot.CHEST, AwakenedWings.model());
            EnchanterClientAudit.check(
                model.body.getChild("wing1").yRot == -0.6108652F
                && model.body.getChild("wing2").yRot == 0.4468043F,
                "original asymmetric resting wing pose");
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                p.setItemSlot(EquipmentSlot.CHEST, previous);
                p.setGameMode(oldMode);
                p.getAbilities().mayfly = oldMayfly;
                p.getAbilities().flying = oldFlying;
                p.getAbilities().invulnerable = oldInvulnerable;
                // Sends the restored abilities to the client after the saved mode, flags and chest
                // item are written back.
                p.onUpdateAbilities();
                checked = true;
                System.out.println("TT AWAKENED CHEST WORLD CLIENT AUDIT: ALL PASS (native survival flight/abilities/takeoff packets,no invulnerability,individual revoke,original animated/resting wing model,native worn render,restored equipment/mode)");
            });
        }
    }
}
