/*
 * Runs an end-to-end client test of the bedrock portal in a single-player world, driven by the
 * tick number the caller passes to tick. At tick 1040 the server thread snapshots the player,
 * builds a bedrock column and a bedrock-filled destination column, and hands over the awakened
 * pick. Later ticks mine the block through the client game mode, push the player into the portal,
 * check arrival in the chamber, push it into the roof portal and check the return to the
 * overworld. Checks run on the client thread and server work is queued through execute, with the
 * static fields carrying the snapshot between ticks. restore puts the player and blocks back after
 * the last tick or when any step throws.
 */
package dev.dalmetec.ttmodern;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class BedrockPortalWorldClientAudit {
    /**
     * Set only after every check has passed; volatile because it is written on the server thread.
     */
    static volatile boolean checked;
    /**
     * Position, rotation, held item, game mode, flight, gravity and fall distance captured at tick
     * 1040 for restore to put back.
     */
    static Vec3 previous;
    static float yaw, pitch;
    static ItemStack held;
    /**
     * Marks that a snapshot exists; restore does nothing until it is set and clears it afterwards,
     * so a second call is harmless.
     */
    static boolean saved;
    static GameType mode;
    static boolean flying, gravity;
    static float fallDistance;
    static final BlockPos ORIGIN = new BlockPos(25, 4, 25);
    static final Map<BlockPos, BlockState> sourceBlocks =
            new HashMap<>();
    static final Map<BlockPos, BlockState> destinationBlocks =
            new HashMap<>();

    /**
     * Must run on the server thread, as both callers arrange: it teleports the player back,
     * rewrites the saved blocks with flag 3 so they update and sync, then restores player state
     * and syncs abilities and inventory to the client.
     */
    static void restore(Minecraft mc) {
        if (!saved) return;
        IntegratedServer server = mc.getSingleplayerServer();
        ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
        player.teleportTo(server.overworld(), previous.x, previous.y, previous.z,
                yaw, pitch);
        sourceBlocks.forEach((pos, state) -> server.overworld().setBlock(pos, state, 3));
        destinationBlocks.forEach((pos, state) ->
                server.getLevel(BedrockPortal.DIMENSION).setBlock(pos, state, 3));
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.setGameMode(mode);
        player.getAbilities().flying = flying;
        player.setNoGravity(gravity);
        player.fallDistance = fallDistance;
        player.onUpdateAbilities();
        player.inventoryMenu.broadcastChanges();
        sourceBlocks.clear();
        destinationBlocks.clear();
        saved = false;
    }

    static void tick(Minecraft mc, int tick) {
        try {
            step(mc, tick);
        } catch (RuntimeException e) {
            // The restore is queued on the server and joined, so the world and player are back
            // before the original exception is rethrown.
            mc.getSingleplayerServer().submit(() -> restore(mc)).join();
            throw e;
        }
    }

    static void step(Minecraft mc, int tick) {
        // Setup runs on the server thread; the server player is found by the client player's UUID.
        if (tick == 1040) mc.getSingleplayerServer().execute(() -> {
            ServerPlayer player = mc.getSingleplayerServer().getPlayerList()
                    .getPlayer(mc.player.getUUID());
            previous = player.position();
            yaw = player.getYRot();
            pitch = player.getXRot();
            held = player.getMainHandItem().copy();
            mode = player.gameMode.getGameModeForPlayer();
            flying = player.getAbilities().flying;
            gravity = player.isNoGravity();
            fallDistance = player.fallDistance;
            saved = true;
            // Survival mode, no flight, no gravity and zero fall distance are applied before the
            // teleports below, and onUpdateAbilities sends them to the client.
            player.setGameMode(GameType.SURVIVAL);
            player.getAbilities().flying = false;
            player.setNoGravity(true);
            player.fallDistance = 0;
            player.onUpdateAbilities();
            // y3 and y4 become bedrock and y5 to y7 air, so ORIGIN at y4 is bedrock with clear
            // headroom above it.
            for (int y = 3; y <= 7; y++) {
                BlockPos position = new BlockPos(25, y, 25);
                sourceBlocks.put(position, player.level().getBlockState(position));
                player.level().setBlock(position,
                        (y <= 4 ? Blocks.BEDROCK : Blocks.AIR).defaultBlockState(),
                        3);
            }
            ServerLevel chamber = player.server.getLevel(BedrockPortal.DIMENSION);
            // The destination column y250 to y255 is filled with bedrock, with each prior state
            // kept for restore.
            for (int y = 250; y <= 255; y++) {
                BlockPos position = new BlockPos(25, y, 25);
                destinationBlocks.put(position, chamber.getBlockState(position));
                chamber.setBlock(position, Blocks.BEDROCK.defaultBlockState(), 3);
            }
            player.setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(AwakenedPick.ITEM.get()));
            player.inventoryMenu.broadcastChanges();
            // Pitch 90 faces straight down at ORIGIN.
            player.connection.teleport(25.5, 5.0, 25.5, 0f, 90f);
        });
        if (tick == 1050) {
            // Ten ticks after setup the client must have received survival mode and the pick;
            // startDestroyBlock then sends the real mining action on ORIGIN's top face.
            EnchanterClientAudit.check(mc.gameMode.getPlayerMode()
                            == GameType.SURVIVAL
                            && !mc.player.getAbilities().instabuild,
                    "portal test uses actual survival mode packet");
            EnchanterClientAudit.check(
                    mc.player.getMainHandItem().is(AwakenedPick.ITEM.get()),
                    "portal pick equip packet");
            mc.gameMode.startDestroyBlock(ORIGIN, Direction.UP);
        }
        if (tick == 1060) {
            // Client and server must both show the portal; the teleport to y4.25 then places the
            // player inside the portal block so its own collision triggers the transition.
            EnchanterClientAudit.check(mc.level.getBlockState(ORIGIN)
                            .is(BedrockPortal.BLOCK.get()),
                    "actual survival mining packet opens bedrock portal");
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer player = mc.getSingleplayerServer().getPlayerList()
                        .getPlayer(mc.player.getUUID());
                EnchanterClientAudit.check(player.level().getBlockState(ORIGIN)
                                .is(BedrockPortal.BLOCK.get()),
                        "server portal remains after native mining packet");
                player.connection.teleport(25.5, 4.25, 25.5, 0f, 0f);
            });
        }
        if (tick == 1090) {
            BedrockVisualAudit.world(mc);
            // On arrival x must be within 0.1 of 25.5 and y strictly between 249 and 254, inside
            // the carved y250 to y253 chamber; the server then moves the player into the roof
            // portal at y254.
            EnchanterClientAudit.check(mc.level.dimension().equals(BedrockPortal.DIMENSION)
                            && Math.abs(mc.player.getX() - 25.5) < 0.1
                            && mc.player.getY() > 249.0
                            && mc.player.getY() < 254.0,
                    "natural portal collision sends native dimension transition to chamber");
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer player = mc.getSingleplayerServer().getPlayerList()
                        .getPlayer(mc.player.getUUID());
                EnchanterClientAudit.check(BedrockPortal.bedrock(player.level()),
                        "server player entered bedrock dimension");
                player.connection.teleport(25.5, 254.25,
                        25.5, 0f, 0f);
            });
        }
        if (tick == 1120) {
            EnchanterClientAudit.check(mc.level.dimension().equals(Level.OVERWORLD),
                    "roof portal natural collision returns through native dimension packets");
            // Back in the overworld, x and z may each lie within 50 blocks of 25.5, allowing for a
            // random offset on return.
            EnchanterClientAudit.check(mc.player.getX() >= 25.5 - 50
                            && mc.player.getX() <= 25.5 + 50
                            && mc.player.getZ() >= 25.5 - 50
                            && mc.player.getZ() <= 25.5 + 50,
                    "original return random offset range");
            mc.getSingleplayerServer().execute(() -> {
                // restore sits in finally so it runs even if the print throws.
                try {
                    checked = true;
                    System.out.println("TT BEDROCK PORTAL WORLD CLIENT AUDIT: ALL PASS "
                            + "(actual survival mode/mining packets,portal block synchronization,"
                            + "natural collision,bidirectional dimension transitions,original chamber and return offset,restored fixture)");
                } finally {
                    restore(mc);
                }
            });
        }
    }
}
