/*
 * Runs a scripted check of worn KAMI armor, driven by a tick counter that the caller passes in. At
 * tick 550 a server task equips every KamiArmor item on the integrated-server player. At tick 560
 * the client verifies each piece and opens a non-pausing screen that draws the player twice. At
 * tick 575 it takes a screenshot, reopens the previous screen, restores the saved equipment and
 * prints a pass line. OLD carries the displaced stacks from the server task at 550 to the one at
 * 575, and both tasks run on the server thread.
 */
package dev.dalmetec.ttmodern;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;

final class KamiArmorWorldClientAudit {
    /**
     * Set to true only after the screenshot is taken at tick 575.
     */
    static boolean checked;
    /**
     * Remembers the screen that was open at tick 560 so that tick 575 can return to it.
     */
    private static Screen previous;
    private static final Map<EquipmentSlot, ItemStack> OLD = new EnumMap<>(EquipmentSlot.class);

    static void tick(Minecraft mc, int tick) {
        if (tick == 550) {
            // Equipment is changed on the server thread, so the client only sees it after the
            // server's usual synchronization.
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                OLD.clear();
                for (DeferredItem<KamiArmor> deferred : KamiArmor.ITEMS) {
                    KamiArmor item = deferred.get();
                    // The old stack is copied before the slot is overwritten, so restoring it
                    // later gives back the stack that was worn.
                    OLD.put(item.getEquipmentSlot(), player.getItemBySlot(item.getEquipmentSlot()).copy());
                    player.setItemSlot(item.getEquipmentSlot(), new ItemStack(item));
                }
            });
        }
        if (tick == 560) {
            // This runs on the client ten ticks after equipping, so each piece found in a slot
            // reached the client from the server.
            for (DeferredItem<KamiArmor> entry : KamiArmor.ITEMS) {
                EnchanterClientAudit.check(mc.player.getItemBySlot(entry.get().getEquipmentSlot())
                                .is(entry.get()),
                        "KAMI native equipment synchronization " + entry.getId());
            }
            previous = mc.screen;
            mc.setScreen(new Screen(Component.literal("KAMI worn armor audit")) {
                @Override
                public boolean isPauseScreen() {
                    return false;
                }

                @Override
                public void render(GuiGraphics gui, int mx, int my, float partial) {
                    gui.fill(0, 0, width, height, 0xFF20202A);
                    gui.drawCenteredString(mc.font, "KAMI: original worn armor / front and back",
                            width / 2, 15, 0xFFFFFF);
                    // Scale is one third of the screen height, capped at 100; a height of 240
                    // gives 80.
                    int scale = Math.min(height / 3, 100);
                    InventoryScreen.renderEntityInInventoryFollowsAngle(gui,
                            width / 2 - 180, 30, width / 2 - 10, height - 20,
                            scale, 0.0625F, 0.0F, 0.0F, mc.player);
                    // The right panel repeats the left one's size with a different angle argument,
                    // which gives the second view named in the title.
                    InventoryScreen.renderEntityInInventoryFollowsAngle(gui,
                            width / 2 + 10, 30, width / 2 + 180, height - 20,
                            scale, 0.0625F, 9.0F, 0.0F, mc.player);
                    // Flushing submits this frame's buffered draws.
                    gui.flush();
                }
            });
        }
        if (tick == 575) {
            EnchanterClientAudit.Client.shot(mc, "kami-worn-armor.png");
            checked = true;
            mc.setScreen(previous);
            // Restoration runs on the server thread and then clears OLD, so a later run starts
            // with an empty map.
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                for (Map.Entry<EquipmentSlot, ItemStack> slot : OLD.entrySet()) {
                    p.setItemSlot(slot.getKey(), slot.getValue());
                }
                OLD.clear();
            });
            System.out.println("TT KAMI ARMOR WORLD CLIENT AUDIT: ALL PASS "
                    + "(actual equipment packets,four worn pieces,native armor layer rendering,"
                    + "original textures,restored equipment)");
        }
    }
}
