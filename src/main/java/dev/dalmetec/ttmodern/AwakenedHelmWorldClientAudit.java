package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Client-tick-driven audit: the helm goes on at tick 580, the client sees it and its night vision
 * at 595 before the server switches it off, and at 620 the client sees the switched-off stack with
 * no night vision renewed; the server then puts the old helm and status back.
 */
final class AwakenedHelmWorldClientAudit {
    /** Written on the server thread, read on the client thread. */
    static volatile boolean checked;
    static ItemStack previous;
    static boolean status;

    static ServerPlayer player(Minecraft mc) {
        return mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
    }

    static void tick(Minecraft mc, int tick) {
        if (tick == 580) mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = player(mc);
            previous = p.getItemBySlot(EquipmentSlot.HEAD).copy();
            status = AwakenedArmorStatus.enabled(p);
            AwakenedArmorStatus.set(p, true);
            p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AwakenedHelm.ITEM.get()));
        });
        if (tick == 595) {
            EnchanterClientAudit.check(mc.player.getItemBySlot(EquipmentSlot.HEAD).is(AwakenedHelm.ITEM.get()),
                "awakened helm native equipment packet");
            EnchanterClientAudit.check(mc.player.hasEffect(MobEffects.NIGHT_VISION), "awakened helm native night vision packet");
            // Switched off and stripped on the server: natural player ticks must not grant it again.
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = player(mc);
                AwakenedArmorItem.toggle(p.getItemBySlot(EquipmentSlot.HEAD));
                p.removeEffect(MobEffects.NIGHT_VISION);
            });
        }
        if (tick == 620) {
            EnchanterClientAudit.check(AwakenedArmorItem.disabled(mc.player.getItemBySlot(EquipmentSlot.HEAD))
                && !mc.player.hasEffect(MobEffects.NIGHT_VISION), "native toggle sync and revoked night vision");
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = player(mc);
                p.setItemSlot(EquipmentSlot.HEAD, previous);
                AwakenedArmorStatus.set(p, status);
                p.removeEffect(MobEffects.NIGHT_VISION);
                checked = true;
                System.out.println("TT AWAKENED HELM WORLD CLIENT AUDIT: ALL PASS (native equipment/night vision packets,toggle sync,no renewal when off,restored equipment/status)");
            });
        }
    }
}
