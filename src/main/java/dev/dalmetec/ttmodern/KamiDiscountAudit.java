/*
 * A client tick handler that does nothing unless the system property ttinkerer.kamiDiscountAudit
 * is true. Once a player and a level exist it counts ticks, and on the 40th it schedules a server
 * task. That task equips the four KAMI pieces, measures the air vis discount, and prints the total
 * with the boots tooltip. It reports PASS when the total is 0.15 within 0.0001, then empties the
 * armor slots and stops the client.
 */
package dev.dalmetec.ttmodern;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.common.lib.vis.VisGearDiscount;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
final class KamiDiscountAudit {
    /**
     * The counter only advances after the property and world checks pass, so ticks without a
     * loaded world are not counted.
     */
    static int ticks;

    @SubscribeEvent
    static void tick(ClientTickEvent.Post e) {
        if (!Boolean.getBoolean("ttinkerer.kamiDiscountAudit")) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        IntegratedServer server = mc.getSingleplayerServer();
        UUID id = mc.player.getUUID();
        // Only the value 40 triggers the task; later ticks keep counting but never match again.
        if (++ticks != 40) {
            return;
        }
        server.execute(() -> {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
            // Puts ITEMS entry i into slots[i], so each piece lands in its own slot only if the
            // first four entries are ordered head, chest, legs, feet.
            for (int i = 0; i < 4; i++) {
                p.setItemSlot(slots[i], new ItemStack(KamiArmor.ITEMS.get(i).get()));
            }
            float d = VisGearDiscount.armor(p, Aspect.AIR);
            List<Component> lines =
                    p.getItemBySlot(EquipmentSlot.FEET)
                            .getTooltipLines(Item.TooltipContext.of(p.level()), p, TooltipFlag.NORMAL);
            System.out.println("TT_KAMI_DISCOUNT total=" + d + " boots tooltip="
                    + lines.stream().map(c -> c.getString()).toList());
            // The tolerance absorbs float rounding; a total of 0.15000001 still passes.
            System.out.println("TT_KAMI_DISCOUNT " + (Math.abs(d - 0.15f) < 0.0001 ? "PASS" : "FAIL"));
            for (EquipmentSlot s : slots) {
                p.setItemSlot(s, ItemStack.EMPTY);
            }
            // This lambda runs on the server thread, so stopping is queued back onto the client
            // thread.
            mc.execute(mc::stop);
        });
    }
}
