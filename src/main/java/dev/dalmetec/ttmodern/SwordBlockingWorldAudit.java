/*
 * Runs a scripted sword-blocking check on fixed tick numbers, split between the client thread and
 * the integrated server thread. At tick 2080 it copies the player's state into the static fields
 * and puts the player into a fixed baseline: survival, Normal difficulty, 20 health, no armor,
 * effects or soul hearts, and the awakened sword in the main hand. Ticks 2100 to 2140 then press
 * and release the real use key, check the client BLOCK animation and the server's use state, and
 * expect a blocked 8-point hit to leave 15.5 health. Server work goes through submit(...).join(),
 * so each client tick waits for the server job to finish. restore puts the saved state back.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;

final class SwordBlockingWorldAudit {
    /**
     * saved is true only between the snapshot at tick 2080 and restore. checked becomes true only
     * once the release check at tick 2140 has run.
     */
    static boolean saved, checked, useKey, gravity, flying;
    static Vec3 position;
    static float yaw, pitch;

    static int hearts;
    static float health, absorption;
    static ItemStack held;
    static GameType mode;
    static List<ItemStack> armor;
    static List<MobEffectInstance> effects;
    static Difficulty difficulty;

    /**
     * Undoes the tick-2080 baseline from the snapshot fields and returns at once when no snapshot
     * is held, so a second call does nothing. The game mode is set before the gravity and flying
     * flags, and onUpdateAbilities then sends the abilities to the client. broadcastChanges pushes
     * the restored hand and armor to the client.
     */
    static void restore(Minecraft mc) {
        if (!saved) return;
        mc.options.keyUse.setDown(useKey);
        IntegratedServer server = mc.getSingleplayerServer();
        ServerPlayer p = server.getPlayerList().getPlayer(mc.player.getUUID());
        p.stopUsingItem();
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Slot i receives the copy taken from the same index of the four-slot armor list at tick
        // 2080.
        for (int i = 0; i < 4; i++) p.getInventory().armor.set(i, armor.get(i));
        p.removeAllEffects();
        for (MobEffectInstance effect : effects) p.addEffect(effect);
        SoulHearts.set(p, hearts);
        SoulHearts.sync(p);
        p.setGameMode(mode);
        p.setNoGravity(gravity);
        p.getAbilities().flying = flying;
        p.onUpdateAbilities();
        p.teleportTo(position.x, position.y, position.z);
        p.setYRot(yaw);
        p.setXRot(pitch);
        p.setHealth(health);
        p.setAbsorptionAmount(absorption);
        // Clears the hurt cooldown that the test hit left behind.
        p.invulnerableTime = 0;
        p.inventoryMenu.broadcastChanges();
        server.setDifficulty(difficulty, true);
        // Cleared last, so the snapshot stays marked as held until every field has been written
        // back.
        saved = false;
    }

    static void tick(Minecraft mc, int t) {
        if (t == 2080) {
            // The key state is read on the client thread before the server job starts.
            useKey = mc.options.keyUse.isDown();
            mc.getSingleplayerServer().submit(() -> {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerPlayer p = server.getPlayerList().getPlayer(mc.player.getUUID());
                // The hand item, armor and effects are copied, so changes to the live stacks
                // during the test leave the snapshot unchanged.
                held = p.getMainHandItem().copy();
                gravity = p.isNoGravity();
                flying = p.getAbilities().flying;
                position = p.position();
                yaw = p.getYRot();
                pitch = p.getXRot();
                mode = p.gameMode.getGameModeForPlayer();
                hearts = SoulHearts.get(p);
                health = p.getHealth();
                absorption = p.getAbsorptionAmount();
                armor = p.getInventory().armor.stream().map(ItemStack::copy).toList();
                effects = p.getActiveEffects().stream().map(MobEffectInstance::new).toList();
                difficulty = server.getWorldData().getDifficulty();
                // Set before any baseline change, so restore can undo the baseline even if a later
                // step fails.
                saved = true;
                server.setDifficulty(Difficulty.NORMAL, true);
                p.setGameMode(GameType.SURVIVAL);
                // No gravity keeps the player from moving or taking fall damage while the test
                // runs.
                p.setNoGravity(true);
                p.removeAllEffects();
                for (int i = 0; i < 4; i++) {
                    p.getInventory().armor.set(i, ItemStack.EMPTY);
                }
                SoulHearts.set(p, 0);
                SoulHearts.sync(p);
                // A fixed 20 health with no absorption makes the expected result exact: 20 minus
                // the 4.5 that a blocked 8-point hit deals gives 15.5.
                p.setHealth(20f);
                p.setAbsorptionAmount(0f);
                p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack((ItemLike) AwakenedSword.ITEM.get()));
                p.inventoryMenu.broadcastChanges();
            }).join();
        }
        if (t == 2100) {
            // Twenty ticks after the server-side swap, the client's copy of the main-hand item
            // should already be the sword.
            EnchanterClientAudit.check(mc.player.getMainHandItem().is((Item) AwakenedSword.ITEM.get()), "blocking sword inventory sync");
            mc.options.keyUse.setDown(true);
            // Goes through the client game mode, so the server sees a real use packet and not a
            // direct call.
            mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        }
        if (t == 2120) {
            EnchanterClientAudit.check(mc.player.isUsingItem() && mc.player.getUseItem().getUseAnimation() == UseAnim.BLOCK, "native client blocking animation after use packet");
            mc.getSingleplayerServer().submit(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                EnchanterClientAudit.check(p.isUsingItem(), "native server received sword use packet");
                // The cow only serves as the attacker in the damage source and stands two blocks
                // along +Z from the player.
                Cow cow = EntityType.COW.create(p.serverLevel());
                cow.setPos(p.getX(), p.getY(), p.getZ() + 2.0);
                // Clears the hurt cooldown so this hit cannot be ignored because of an earlier
                // one.
                p.invulnerableTime = 0;
                EnchanterClientAudit.check(p.hurt(p.damageSources().mobAttack(cow), 8f) && p.getHealth() == 15.5f,
                        "actual blocked8damage becomes4.5health damage");
            }).join();
        }
        if (t == 2130) {
            // Ten ticks after the server hit, the client should show the same 15.5 health.
            EnchanterClientAudit.check(mc.player.getHealth() == 15.5f, "blocked health synchronizes to client");
            mc.options.keyUse.setDown(false);
            mc.gameMode.releaseUsingItem(mc.player);
        }
        if (t == 2140) {
            mc.getSingleplayerServer().submit(() -> {
                // The finally block runs restore even when a check here throws.
                try {
                    ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                    EnchanterClientAudit.check(!p.isUsingItem(), "actual release packet ends sword block");
                    checked = true;
                    System.out.println("TT SWORD BLOCK WORLD CLIENT AUDIT: ALL PASS (actual use/release packets,client BLOCK animation,server4.5damage from8,health sync,restored inventory/effects/health/difficulty)");
                } finally {
                    restore(mc);
                }
            }).join();
        }
    }
}
