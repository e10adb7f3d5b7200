/*
 * Runs a scripted in-world check of the air, fire and earth imbued effects, driven by a client
 * tick counter and acting only at ticks 450, 460, 470 and 540. Setup, the real attack and cleanup
 * run as tasks on the integrated server thread, while the checks at 470 and the start of 540 read
 * the client world to confirm synchronization. OLD, target and entityId carry state from setup
 * into the later steps, so the steps rely on running in this order.
 */
package dev.dalmetec.ttmodern;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

final class ImbuedCombatWorldAudit {
    /**
     * Saved states of the 25 cleared cells in insertion order; its keys are also the exact cells
     * where the earth wall is expected, and it is read from both the client and server threads.
     */
    private static final Map<BlockPos, BlockState> OLD = new LinkedHashMap<>();
    private static Cow target;
    /**
     * Written by a server task and read on the client thread at tick 470, which finds its copy of
     * the cow by this id.
     */
    private static volatile int entityId;
    static volatile boolean checked;

    private static void check(boolean ok, String label) {
        EnchanterClientAudit.check(ok, "imbued combat world: " + label);
    }

    static void tick(Minecraft mc, int tick) {
        if (tick == 450) {
            var uuid = mc.player.getUUID();
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(uuid);
                var level = p.serverLevel();
                // Placed so earth() lands on the cleared cells: with the cow at (20.25, 205, 15.5)
                // the truncated midpoint is x 18, y (int)(205+2)=207, z 15, and as the gap lies
                // along X the wall spans y 205..209, z 13..17 at x 18.
                p.connection.teleport(17.5, 205.0, 15.5, 180.0f, 20.0f);
                p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                for (var effect : List.of(InfusedPotions.AIR, InfusedPotions.FIRE, InfusedPotions.EARTH)) {
                    p.addEffect(new MobEffectInstance(effect, 3600));
                }
                OLD.clear();
                for (int y = 205; y <= 209; y++) {
                    for (int z = 13; z <= 17; z++) {
                        BlockPos pos = new BlockPos(18, y, z);
                        OLD.put(pos, level.getBlockState(pos));
                        // earth() only places forcefield into empty or forcefield cells, so the
                        // region must start as air.
                        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                    }
                }
                target = EntityType.COW.create(level);
                target.setNoAi(false);
                // No gravity holds the cow at y 205, so a rise seen at tick 470 can come only from
                // air impulses.
                target.setNoGravity(true);
                target.setPos(20.25, 205.0, 15.5);
                level.addFreshEntity(target);
                entityId = target.getId();
            });
        }
        if (tick == 460) {
            var uuid = mc.player.getUUID();
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(uuid);
                // Resets the cow to the spot the wall coordinates were worked out from.
                target.setPos(20.25, 205.0, 15.5);
                target.setDeltaMovement(0.0, 0.0, 0.0);
                p.attack(target);
                check(target.getHealth() < target.getMaxHealth(), "actual ServerPlayer.attack damages target");
                check(ImbuedPotionEffects.tracked(target, false) && ImbuedPotionEffects.tracked(target, true),
                        "actual attack event tracks air/fire");
                for (BlockPos pos : OLD.keySet()) {
                    check(p.serverLevel().getBlockState(pos).is(ThaumicTinkererModern.FORCEFIELD.get()),
                            "actual attack creates exact earth wall");
                }
            });
        }
        if (tick == 470) {
            var entity = mc.level.getEntity(entityId);
            check(entity != null, "native spawned target synchronized");
            check(entity.getY() > 205.0, "actual air impulses move target upward on client (y=" + entity.getY() + ")");
            check(entity.isOnFire(), "actual fire ignition metadata synchronized");
            int[] wisps = {0};
            mc.particleEngine.iterateParticles(p -> {
                if (p instanceof ImbuedFireWisp) {
                    wisps[0]++;
                }
            });
            // Each fire pulse sends 30 points from fireSphere, so one batch reaches this
            // threshold.
            check(wisps[0] >= 30, "actual fire packets create thirty-wisp batches (alive=" + wisps[0] + ")");
            for (BlockPos pos : OLD.keySet()) {
                check(mc.level.getBlockState(pos).is(ThaumicTinkererModern.FORCEFIELD.get()),
                        "native forcefield block sync");
            }
            // Probes the wall's middle cell, shrunk by 0.1 so neighbouring cells don't touch it; a
            // blocked result means the client treats forcefield as solid.
            check(!mc.level.noCollision(mc.player, new AABB(new BlockPos(18, 207, 15)).deflate(0.1)),
                    "client collision engine sees invisible forcefield");
        }
        if (tick == 540) {
            for (BlockPos pos : OLD.keySet()) {
                check(!mc.level.getBlockState(pos).is(ThaumicTinkererModern.FORCEFIELD.get()),
                        "native block tick expiry synchronized");
            }
            var uuid = mc.player.getUUID();
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(uuid);
                for (BlockPos pos : OLD.keySet()) {
                    check(!p.serverLevel().getBlockState(pos).is(ThaumicTinkererModern.FORCEFIELD.get()),
                            "authoritative field expiration");
                }
                target.discard();
                for (var effect : List.of(InfusedPotions.AIR, InfusedPotions.FIRE, InfusedPotions.EARTH)) {
                    p.removeEffect(effect);
                }
                // Puts back whatever stood in the 25 cells, then empties OLD for any later run.
                for (var entry : OLD.entrySet()) {
                    p.serverLevel().setBlockAndUpdate(entry.getKey(), entry.getValue());
                }
                OLD.clear();
                checked = true;
                System.out.println("TT IMBUED COMBAT WORLD AUDIT: ALL PASS "
                        + "(real player attack,air movement,fire network wisps/ignition,earth block/collision sync,native expiry)");
            });
        }
    }
}
