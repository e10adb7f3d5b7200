/*
 * Runs a scripted in-world check, keyed to client tick numbers, of a lava block near the player
 * turning to obsidian only while the player has the InfusedPotions.WATER effect. World changes run
 * as tasks on the integrated server's thread. Client checks read minecraft.level and the particle
 * engine directly, so each stage compares the client's view with the server's state. Ticks 400 to
 * 440 must arrive in order: OLD is filled at 400 and replayed at 440, and waterChecked is set at
 * 430 and required at 440.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.NodeConversionBurst;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class ImbuedWorldClientAudit {
    private static final BlockPos LAVA = new BlockPos(18, 203, 15);
    /**
     * Block states saved before the test overwrites them, kept in insertion order; read and
     * written only from server-thread tasks.
     */
    private static final Map<BlockPos, BlockState> OLD = new LinkedHashMap<>();
    /**
     * Written from a server task at tick 430; volatile so that write is seen by any thread that
     * reads the flag.
     */
    static volatile boolean waterChecked = false;

    private static void check(boolean ok, String name) {
        EnchanterClientAudit.check(ok, "imbued world: " + name);
    }

    static void tick(Minecraft minecraft, int tick) {
        if (tick == 400) {
            // Needs an integrated server; the task runs later on the server thread, not inside
            // this client tick.
            minecraft.getSingleplayerServer().execute(() -> {
                ServerPlayer player = minecraft.getSingleplayerServer()
                        .getPlayerList().getPlayer(minecraft.player.getUUID());
                ServerLevel level = player.serverLevel();
                // The effect is removed first so the first stage sees lava with no dose.
                player.removeEffect(InfusedPotions.WATER);
                player.connection.teleport(17.5, 205.0, 15.5, 180.0F, 20.0F);
                OLD.clear();
                // Each neighbour's state is saved before it becomes bedrock, sealing all six faces
                // so the lava placed next cannot flow out.
                for (Direction direction : Direction.values()) {
                    BlockPos position = LAVA.relative(direction);
                    OLD.put(position, level.getBlockState(position));
                    level.setBlockAndUpdate(position, Blocks.BEDROCK.defaultBlockState());
                }
                // The centre is saved last, so the restore at tick 440 replays the six neighbours
                // before the centre.
                OLD.put(LAVA, level.getBlockState(LAVA));
                level.setBlockAndUpdate(LAVA, Blocks.LAVA.defaultBlockState());
            });
        }
        if (tick == 410) {
            // Ten ticks after placement, with no effect, the client must still see lava; the
            // server's view is checked in a separate task.
            check(minecraft.level.getBlockState(LAVA).is(Blocks.LAVA),
                    "ordinary real player ticks preserve lava without imbued dose");
            minecraft.getSingleplayerServer().execute(() -> check(
                    minecraft.getSingleplayerServer().overworld().getBlockState(LAVA)
                            .is(Blocks.LAVA), "server agrees no-dose protection"));
        }
        if (tick == 420) {
            // The effect lasts 3600 ticks, far beyond the ten ticks to the next check.
            minecraft.getSingleplayerServer().execute(() -> minecraft.getSingleplayerServer()
                    .getPlayerList().getPlayer(minecraft.player.getUUID())
                    .addEffect(new MobEffectInstance(InfusedPotions.WATER, 3600)));
        }
        if (tick == 430) {
            check(minecraft.player.hasEffect(InfusedPotions.WATER),
                    "native effect synchronization");
            check(minecraft.level.getBlockState(LAVA).is(Blocks.OBSIDIAN),
                    "real player tick conversion synchronizes obsidian");
            // A one-element array, because the lambda cannot assign a local counter.
            final int[] count = new int[1];
            minecraft.particleEngine.iterateParticles(particle -> {
                // A squared distance under 0.01 means the particle box's centre lies within 0.1
                // block of the lava block's centre; exactly one such burst must exist.
                if (particle instanceof NodeConversionBurst && particle.getBoundingBox().getCenter()
                        .distanceToSqr(Vec3.atCenterOf(LAVA)) < 0.01D) {
                    count[0]++;
                }
            });
            check(count[0] == 1, "actual network packet creates one conversion burst at lava (count="
                    + count[0] + ")");
            minecraft.getSingleplayerServer().execute(() -> {
                check(minecraft.getSingleplayerServer().overworld().getBlockState(LAVA)
                        .is(Blocks.OBSIDIAN), "server authoritative conversion");
                // Set only after the server-side obsidian check passes, inside the same task.
                waterChecked = true;
            });
        }
        if (tick == 440) {
            minecraft.getSingleplayerServer().execute(() -> {
                ServerPlayer player = minecraft.getSingleplayerServer()
                        .getPlayerList().getPlayer(minecraft.player.getUUID());
                player.removeEffect(InfusedPotions.WATER);
                // Puts back every saved state, then clears the map so a later run starts empty.
                for (Map.Entry<BlockPos, BlockState> entry : OLD.entrySet()) {
                    player.serverLevel().setBlockAndUpdate(entry.getKey(), entry.getValue());
                }
                OLD.clear();
                check(waterChecked, "water end-to-end checks completed");
                System.out.println("TT IMBUED WATER WORLD AUDIT: ALL PASS (real player ticks,"
                        + "no-dose protection,effect/block synchronization,actual network "
                        + "conversion burst)");
            });
        }
    }
}
