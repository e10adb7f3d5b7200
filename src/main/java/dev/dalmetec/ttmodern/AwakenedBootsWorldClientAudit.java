/*
 * Checks on the client that the awakened boots set step height correctly and that turning them off
 * puts it back. The work is spread over three ticks: 770, 785 and 800. Server-side steps run on
 * the integrated server thread through execute. The static fields carry what tick 770 saves over
 * to tick 800, so 770 must run before 800. At 770 the code saves the client's step height and the
 * server's boots and status, then equips the boots. At 785 it checks the client values and turns
 * the item off. At 800 it checks that the old step height is back and restores everything.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

final class AwakenedBootsWorldClientAudit {
    /**
     * Written on the integrated server thread. Volatile so a thread reading it later sees the
     * write.
     */
    static volatile boolean checked;
    /**
     * Filled inside the server task at tick 770 and put back by the server task at tick 800.
     */
    static ItemStack previous;
    static boolean status;
    static double oldStep;

    static void tick(Minecraft mc, int tick) {
        // The 15-tick gaps give the server time to apply each change and sync it to the client
        // before the next check.
        if (tick == 770) {
            // Read before the boots are equipped, so this is the unboosted base value that tick
            // 800 compares against exactly.
            oldStep = mc.player.getAttribute(Attributes.STEP_HEIGHT).getBaseValue();
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                previous = p.getItemBySlot(EquipmentSlot.FEET).copy();
                status = AwakenedArmorStatus.enabled(p);
                AwakenedArmorStatus.set(p, true);
                // The enabled status is sent to the client explicitly with this payload. Equipping
                // the boots on the next line reaches the client through the normal equipment sync.
                PacketDistributor.sendToPlayer(p, new AwakenedArmorStatus.Payload(true));
                p.setItemSlot(EquipmentSlot.FEET, new ItemStack(AwakenedBoots.ITEM.get()));
            });
        }
        if (tick == 785) {
            EnchanterClientAudit.check(mc.player.getItemBySlot(EquipmentSlot.FEET).is(AwakenedBoots.ITEM.get()),
                "awakened boots native equipment packet");
            EnchanterClientAudit.check(mc.player.getAttribute(Attributes.STEP_HEIGHT).getBaseValue() == 1.0D,
                "awakened boots native client step height one");
            // Sets both the input flag and the entity's shift state, then calls update directly.
            // The step height is recomputed at once, so the next check reads it in the same tick.
            mc.player.input.shiftKeyDown = true; mc.player.setShiftKeyDown(true); AwakenedBoots.update(mc.player);
            EnchanterClientAudit.check(mc.player.getAttribute(Attributes.STEP_HEIGHT).getBaseValue() == 0.5D,
                "original sneaking step height half");
            mc.player.input.shiftKeyDown = false; mc.player.setShiftKeyDown(false); AwakenedBoots.update(mc.player);
            EnchanterClientAudit.check(mc.player.getAttribute(Attributes.STEP_HEIGHT).getBaseValue() == 1.0D,
                "standing step restored");
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                // The item is turned off on the server only. The tick-800 check depends on that
                // change reaching the client's copy of the boots.
                AwakenedArmorItem.toggle(p.getItemBySlot(EquipmentSlot.FEET));
            });
        }
        if (tick == 800) {
            // Uses exact double equality against the saved base value, so any leftover change,
            // even a tiny one, fails.
            EnchanterClientAudit.check(
                AwakenedArmorItem.disabled(mc.player.getItemBySlot(EquipmentSlot.FEET))
                && mc.player.getAttribute(Attributes.STEP_HEIGHT).getBaseValue() == oldStep,
                "native toggle sync restores original client step attribute");
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                p.setItemSlot(EquipmentSlot.FEET, previous);
                AwakenedArmorStatus.set(p, status);
                PacketDistributor.sendToPlayer(p, new AwakenedArmorStatus.Payload(status));
                // Removes DIG_SPEED so the player leaves the audit without that effect.
                p.removeEffect(MobEffects.DIG_SPEED);
                checked = true;
                System.out.println("TT AWAKENED BOOTS WORLD CLIENT AUDIT: ALL PASS (native equipment/toggle packets,standing/sneaking step height,attribute restoration,restored equipment)");
            });
        }
    }
}
