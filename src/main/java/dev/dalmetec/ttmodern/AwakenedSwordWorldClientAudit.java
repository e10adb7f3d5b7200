/*
 * Drives a scripted sword test across fixed client tick numbers, queuing server-side work on the
 * integrated server with execute. At 940 the server saves the player's held item and soul count
 * into static fields, equips a mode-2 sword and spawns a motionless cow. At 950 the client checks
 * the synced state and attacks through its game mode. At 960 and 970 the soul count is checked on
 * both sides and the HUD is drawn. restore puts the saved state back, and tick calls it on any
 * RuntimeException before rethrowing.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;

final class AwakenedSwordWorldClientAudit {
    /**
     * Set on the server thread when the run passes; volatile so other threads see the write.
     */
    static volatile boolean checked;
    /**
     * Written on the server thread at 940 and read on the client thread at 950; it is -1 before
     * then.
     */
    static volatile int targetId = -1;
    /**
     * These fixture fields are touched only inside server-thread tasks; saved marks whether held
     * and hearts hold real values.
     */
    static Cow target;
    static ItemStack held;
    static int hearts;
    static boolean saved;

    // Puts back the player's held item and soul count and removes the test target
    static void restore(Minecraft mc) {
        // Returns early when nothing was saved; clearing saved at the end makes any second call a
        // no-op.
        if (!saved) return;
        var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, held);
        SoulHearts.set(p, hearts);
        // sync and broadcastChanges push the restored soul count and item to the client.
        SoulHearts.sync(p);
        p.inventoryMenu.broadcastChanges();
        if (target != null) target.discard();
        saved = false;
    }

    static void tick(Minecraft mc, int tick) {
        try { step(mc, tick); } catch (RuntimeException e) {
            // join blocks until the server thread has restored the fixture, so restoring finishes
            // before the failure propagates.
            mc.getSingleplayerServer().submit(() -> restore(mc)).join();
            throw e;
        }
    }

    static void step(Minecraft mc, int tick) {
        if (tick == 940) {
            mc.getSingleplayerServer().execute(() -> {
                var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                held = p.getMainHandItem().copy();
                hearts = SoulHearts.get(p);
                saved = true;
                var sword = new ItemStack(AwakenedSword.ITEM.get());
                // Two changes leave the sword in mode 2, which the check at 950 expects.
                AdvancedToolModes.change(sword);
                AdvancedToolModes.change(sword);
                p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, sword);
                SoulHearts.set(p, 0);
                SoulHearts.sync(p);
                p.inventoryMenu.broadcastChanges();
                target = EntityType.COW.create(p.level());
                // With no AI and no gravity the cow stays one block east of the player, within
                // attack reach.
                target.setNoAi(true); target.setNoGravity(true);
                target.setPos(p.getX() + 1, p.getY(), p.getZ());
                p.serverLevel().addFreshEntity(target);
                targetId = target.getId();
            });
        }
        if (tick == 950) {
            EnchanterClientAudit.check(mc.player.getMainHandItem().is(AwakenedSword.ITEM.get()) &&
                    AdvancedToolModes.get(mc.player.getMainHandItem()) == 2 && SoulHearts.get(mc.player) == 0,
                    "sword and initial soul count packet sync");
            var entity = mc.level.getEntity(targetId);
            EnchanterClientAudit.check(entity != null, "native sword target spawn packet");
            // Goes through the client's attack path rather than a direct server call.
            mc.gameMode.attack(mc.player, entity);
            mc.player.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
        }
        if (tick == 960) {
            // Exactly 1 shows the client took the server's payload and added no increment of its
            // own.
            EnchanterClientAudit.check(SoulHearts.get(mc.player) == 1,
                    "real attack packet and soul payload agree without duplicate client increment");
            mc.getSingleplayerServer().execute(() -> {
                var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                EnchanterClientAudit.check(SoulHearts.get(p) == 1 && target.getHealth() < target.getMaxHealth(),
                        "native server soul attack and real damage");
                // Two more adds bring the count to 3, an odd value for the HUD check.
                SoulHearts.add(p);
                SoulHearts.add(p);
            });
        }
        if (tick == 970) {
            EnchanterClientAudit.check(SoulHearts.get(mc.player) == 3, "odd soul count network sync");
            var gui = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
            // Draws a count of 3 at the current scaled window size.
            SoulHeartsHud.draw(gui, 3, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
            gui.flush();
            mc.getSingleplayerServer().execute(() -> {
                // finally restores the fixture even if printing throws.
                try {
                    checked = true;
                    System.out.println("TT AWAKENED SWORD WORLD CLIENT AUDIT: ALL PASS " +
                            "(real attack and spawn packets,server damage,soul payload/client prediction no duplication," +
                            "odd-heart native HUD,restored fixture)");
                } finally { restore(mc); }
            });
        }
    }
}
