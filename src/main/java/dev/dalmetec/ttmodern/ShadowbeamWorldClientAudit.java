/*
 * Fires the shadowbeam focus through the real use-item path in a single-player world and checks
 * the result on the server, driven by a rising tick counter passed to tick. At 1550 it saves the
 * player's state and sets up a wand holding vis for one use, with a cow 3 blocks ahead. At 1570 it
 * presses use. Once the client sees ORDER vis at zero, it checks damage and vis and releases the
 * item. Twenty ticks later it checks the sparkle count and restores everything. Server work runs
 * through submit(...).join(), so the client tick waits and the static fields are filled before
 * later ticks read them.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandData;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.common.lib.vis.VisStorage;

final class ShadowbeamWorldClientAudit {
    /**
     * Flags shared across ticks: saved means restore has a snapshot to apply, released with
     * releaseAt marks when use ended, and checked keeps the final check from passing twice.
     */
    static boolean saved, checked, useKey, released, flying;
    /**
     * particlesBefore is ShadowbeamFx.emitted just before use, so the final check counts only
     * sparkles from this use.
     */
    static int releaseAt, particlesBefore;
    static ItemStack held;
    static Vec3 position;
    static float yaw, pitch;
    static GameType mode;
    static boolean gravity;
    static Cow target;

    /**
     * Does nothing until a snapshot exists, and clears saved at the end so a second call is a
     * no-op. Item use is stopped before the held item is swapped back.
     */
    static void restore(Minecraft mc) {
        if (!saved) return;
        mc.options.keyUse.setDown(useKey);
        ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        p.stopUsingItem();
        if (target != null) target.discard();
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.setGameMode(mode);
        p.getAbilities().flying = flying;
        p.onUpdateAbilities();
        p.setNoGravity(gravity);
        p.teleportTo(position.x, position.y, position.z);
        p.setYRot(yaw);
        p.setXRot(pitch);
        p.inventoryMenu.broadcastChanges();
        saved = false;
    }

    static void tick(Minecraft mc, int t) {
        if (t == 1550) {
            particlesBefore = ShadowbeamFx.emitted;
            ShadowbeamFx.audit(mc.level);
            useKey = mc.options.keyUse.isDown();
            mc.getSingleplayerServer().submit(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                held = p.getMainHandItem().copy();
                position = p.position();
                yaw = p.getYRot();
                pitch = p.getXRot();
                mode = p.gameMode.getGameModeForPlayer();
                gravity = p.isNoGravity();
                flying = p.getAbilities().flying;
                saved = true;
                // Survival mode with no gravity holds the player at y=290, facing yaw 0 toward the
                // cow placed at z=11.5.
                p.setGameMode(GameType.SURVIVAL);
                p.setNoGravity(true);
                p.teleportTo(8.5D, 290D, 8.5D);
                p.setYRot(0F);
                p.setXRot(0F);
                ItemStack wand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
                FociContent.setFocus(wand, new ItemStack(ShadowbeamFocus.ITEM.get()));
                // Stores only the per-tick costs checked in ShadowbeamPathAudit, 25 for ORDER and
                // ENTROPY and 15 for AIR. Each is scaled by this player's crafting modifier for
                // the wand, floored at 0.1 and truncated, so a modifier of 0.9 would store
                // (int)(25 × 0.9) = 22. The other primals stay empty.
                for (Aspect aspect : new Aspect[]{Aspect.ORDER, Aspect.ENTROPY, Aspect.AIR})
                    CustomData.update(DataComponents.CUSTOM_DATA, wand, tag -> VisStorage.storeVis(tag,
                            aspect, (int) ((aspect == Aspect.AIR ? 15 : 25)
                                    * Math.max(WandData.craftingModifier(wand, p, aspect), .1F))));
                System.out.println("TT SHADOWBEAM FIXTURE costs=" + Aspect.getPrimalAspects().stream()
                        .map(a -> a.getTag() + "=" + WandData.get(wand, a)).toList());
                p.setItemInHand(InteractionHand.MAIN_HAND, wand);
                p.inventoryMenu.broadcastChanges();
                target = EntityType.COW.create(p.serverLevel());
                target.setPos(8.5D, 290D, 11.5D);
                target.setNoAi(true);
                target.setNoGravity(true);
                p.serverLevel().addFreshEntity(target);
            }).join();
        }
        if (t == 1570) {
            // Confirms the focus has reached the client's copy of the held item before use is
            // pressed.
            EnchanterClientAudit.check(FociContent.getFocusItem(mc.player.getMainHandItem())
                    .is(ShadowbeamFocus.ITEM.get()), "shadowbeam focus inventory packet");
            mc.player.setYRot(0F);
            mc.player.setXRot(0F);
            // The use key stays held so use carries on until it is released below.
            mc.options.keyUse.setDown(true);
            mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        }
        if (t == 1600) {
            mc.getSingleplayerServer().submit(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                System.out.println("TT SHADOWBEAM DIAGNOSTIC health=" + target.getHealth()
                        + ",using=" + p.isUsingItem() + ",vis="
                        + Aspect.getPrimalAspects().stream()
                        .map(a -> a.getTag() + "=" + WandData.get(p.getMainHandItem(), a)).toList());
            }).join();
        }
        // Fires once, at tick 1590 or later, when the client copy shows ORDER at zero. The server
        // must then show the cow at 2 health and every primal at exactly zero. The finally
        // releases use even if a check throws.
        if (t >= 1590 && !released && WandData.get(mc.player.getMainHandItem(), Aspect.ORDER) == 0) {
            try {
                mc.getSingleplayerServer().submit(() -> {
                    ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                    EnchanterClientAudit.check(target.getHealth() == 2F, "actual held-use packet deals8damage to native target: " + target.getHealth());
                    EnchanterClientAudit.check(Aspect.getPrimalAspects().stream()
                            .allMatch(a -> WandData.get(p.getMainHandItem(), a) == 0), "exact one-use reserve consumed without negative vis");
                }).join();
            } finally {
                mc.options.keyUse.setDown(false);
                mc.gameMode.releaseUsingItem(mc.player);
                released = true;
                releaseAt = t;
            }
        }
        if (released && !checked && t >= releaseAt + 20) {
            // The sparkle delta is read on the client thread before the server task runs. 297 is
            // what ShadowbeamPath.sparkle yields over one 300-step trace.
            boolean sparkles = ShadowbeamFx.emitted - particlesBefore == 297;
            mc.getSingleplayerServer().submit(() -> {
                try {
                    EnchanterClientAudit.check(sparkles,
                            "original ClientProxy emits297 local sparkles for one use");
                    // Health still at 2 means no further damage landed after the vis ran out or
                    // use was released.
                    EnchanterClientAudit.check(target.getHealth() == 2F, "no free damage after vis exhaustion or release");
                    checked = true;
                    System.out.println("TT SHADOWBEAM WORLD CLIENT AUDIT: ALL PASS (actual held-use packet,8native damage,original25/25/15basevis with native gear discounts,native inventory sync,no free damage,restored fixture)");
                } finally {
                    // The fixture is restored even when a check fails; checked is set only when
                    // both checks pass.
                    restore(mc);
                }
            }).join();
        }
    }
}
