/*
 * Runs a scripted in-world test of the warp gate from the client, keyed to tick numbers from 1680
 * to 1785. At 1680 it snapshots the player and two fixture positions on the server thread and
 * builds two gates, with a pearl bound to TO. Each later tick sends a real client action or checks
 * its effect: opening the gate screen, toggling the lock twice, crouching to open the destination
 * map, panning and centering the map, and teleporting. The static fields carry the snapshot
 * between ticks, and restore puts it back after the final check, whether or not that check passes.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

final class WarpGateWorldClientAudit {
    static final BlockPos FROM = new BlockPos(8, 290, 8);
    static final BlockPos TO = new BlockPos(12, 290, 8);
    /**
     * Snapshot of client and server player state taken at tick 1680. saved means a snapshot exists
     * that restore has not yet used, and checked becomes true only after the last checks pass.
     */
    static boolean saved, checked, shiftKey, gravity, flying;
    static ItemStack held;
    static Vec3 position;
    static float yaw, pitch;
    static GameType mode;
    /**
     * Original block states at FROM and TO, keyed by position, which restore writes back.
     */
    static final Map<BlockPos, BlockState> blocks = new HashMap<>();

    /**
     * Returns at once unless a snapshot is pending, so a second call does nothing. Its only caller
     * here runs it inside a task submitted to the server thread.
     */
    static void restore(Minecraft mc) {
        if (!saved) return;
        mc.options.keyShift.setDown(shiftKey);
        ServerPlayer p = mc.getSingleplayerServer().getPlayerList()
                .getPlayer(mc.player.getUUID());
        p.closeContainer();
        p.setShiftKeyDown(false);
        // Before each fixture block state is replaced, the first ten slots of any gate still
        // standing there are emptied, which clears the pearl the fixture put in slot 0.
        for (BlockPos pos : blocks.keySet())
            if (p.serverLevel().getBlockEntity(pos) instanceof WarpGateEntity gate)
                for (int i = 0; i < 10; i++)
                    gate.inventory.setStackInSlot(i, ItemStack.EMPTY);
        blocks.forEach(p.serverLevel()::setBlockAndUpdate);
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.setGameMode(mode);
        p.getAbilities().flying = flying;
        p.onUpdateAbilities();
        p.setNoGravity(gravity);
        p.teleportTo(position.x, position.y, position.z);
        p.setYRot(yaw);
        p.setXRot(pitch);
        p.inventoryMenu.broadcastChanges();
        // Cleared last, so any later call returns early.
        saved = false;
    }

    static void tick(Minecraft mc, int tick) {
        if (tick == 1680) {
            shiftKey = mc.options.keyShift.isDown();
            // The snapshot and setup run on the server thread, and join blocks this client tick
            // until they finish.
            mc.getSingleplayerServer().submit(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList()
                        .getPlayer(mc.player.getUUID());
                held = p.getMainHandItem().copy();
                position = p.position();
                yaw = p.getYRot();
                pitch = p.getXRot();
                mode = p.gameMode.getGameModeForPlayer();
                gravity = p.isNoGravity();
                flying = p.getAbilities().flying;
                for (var pos : List.of(FROM, TO)) {
                    // Refuses to run where a block entity already exists, because the fixture
                    // overwrites both positions.
                    EnchanterClientAudit.check(p.serverLevel()
                            .getBlockEntity(pos) == null,
                            "isolated gate fixture contains no existing block entity");
                    blocks.put(pos, p.serverLevel().getBlockState(pos));
                }
                saved = true;
                p.setGameMode(GameType.SURVIVAL);
                p.setNoGravity(true);
                p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                for (var pos : blocks.keySet())
                    p.serverLevel().setBlockAndUpdate(pos,
                            WarpGateBlock.BLOCK.get().defaultBlockState());
                ItemStack pearl = new ItemStack(SkyPearl.ITEM.get());
                // The pearl is bound to TO in the current dimension and stored in FROM's slot 0,
                // which gives the gate one destination.
                SkyPearlData.bind(pearl, TO, p.serverLevel().dimension().location());
                ((WarpGateEntity) p.serverLevel().getBlockEntity(FROM))
                        .inventory.setStackInSlot(0, pearl);
                // 8.5, 291.0, 8.5 is the centre of FROM's top face, since FROM is the block at 8,
                // 290, 8.
                p.teleportTo(8.5, 291.0, 8.5);
                p.setYRot(20.0F);
                p.setXRot(10.0F);
                p.inventoryMenu.broadcastChanges();
            }).join();
        }
        if (tick == 1700) {
            // The client must already hold FROM's block entity before the use-on packet is sent
            // against FROM's top face.
            EnchanterClientAudit.check(mc.level.getBlockEntity(FROM) instanceof WarpGateEntity,
                    "native gate block entity packet");
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(FROM), Direction.UP, FROM, false));
        }
        if (tick == 1710) {
            EnchanterClientAudit.check(mc.screen instanceof WarpGateScreen
                    && mc.player.containerMenu instanceof WarpGateMenu,
                    "actual use-on packet opens native46-slot management screen");
            // Button 0 toggles the lock. The first click must set locked and the second, at 1720,
            // must clear it, and each result is read from the client copy of the block entity.
            mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, 0);
        }
        if (tick == 1720) {
            EnchanterClientAudit.check(((WarpGateEntity) mc.level.getBlockEntity(FROM)).locked,
                    "native lock button synchronizes block entity");
            mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, 0);
        }
        if (tick == 1730) {
            EnchanterClientAudit.check(!((WarpGateEntity) mc.level.getBlockEntity(FROM)).locked,
                    "native unlock button synchronizes");
            mc.player.closeContainer();
        }
        if (tick == 1740) {
            // Crouch is held through both the key binding and the player flag. By 1755 the map
            // must have opened on its own, from the block entity's client tick.
            mc.options.keyShift.setDown(true);
            mc.player.setShiftKeyDown(true);
        }
        if (tick == 1755) {
            EnchanterClientAudit.check(mc.screen instanceof WarpGateDestinations,
                    "natural client block entity tick opens map while standing crouched");
            WarpGateDestinations map = (WarpGateDestinations) mc.screen;
            EnchanterClientAudit.check(map.visible(map.gate.inventory.getStackInSlot(0)),
                    "native destination inventory update visible on map");
            // A drag of dx 13 and dy -7 must move originX by -13 and originZ by +7; for example,
            // an origin of 0,0 becomes -13,7.
            double x = map.originX, z = map.originZ;
            map.mouseDragged(0, 0, 0, 13, -7);
            EnchanterClientAudit.check(map.originX == x - 13 && map.originZ == z + 7,
                    "native map drag pans original coordinates");
            // Key 1 centres the map on TO, so originX becomes 12 - width / 2 and originZ becomes 8
            // - height / 2. Space then recentres on FROM, and only X is checked for that.
            map.keyPressed(GLFW.GLFW_KEY_1, 0, 0);
            EnchanterClientAudit.check(map.originX == TO.getX() - map.width / 2
                    && map.originZ == TO.getZ() - map.height / 2,
                    "number key centers destination");
            map.keyPressed(GLFW.GLFW_KEY_SPACE, 0, 0);
            EnchanterClientAudit.check(map.originX == FROM.getX() - map.width / 2,
                    "space recenters source");
        }
        // The screenshot is taken one tick after the map checks, while the map is still open, and
        // is written to a fixed path.
        if (tick == 1756)
            try (NativeImage shot = Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
                shot.writeToFile(Path.of("/tmp/tt-warp-map.png"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        if (tick == 1760) {
            mc.options.keyShift.setDown(false);
            mc.player.setShiftKeyDown(false);
            // Crouch is released first. Then a Teleport payload for FROM with index 0 is sent, and
            // the map is closed.
            PacketDistributor.sendToServer(new WarpGateNetwork.Teleport(FROM, 0));
            mc.setScreen(null);
        }
        if (tick == 1785) {
            // The client must stand at 12.5, 291.6, 8.5, within 1e-8 on each axis. That is TO's
            // column centre and 1.6 above its base.
            EnchanterClientAudit.check(Math.abs(mc.player.getX() - 12.5) < 1.0e-8
                    && Math.abs(mc.player.getY() - 291.6) < 1.0e-8
                    && Math.abs(mc.player.getZ() - 8.5) < 1.0e-8,
                    "real destination payload/native teleport packets move client to exact center+1.6");
            mc.getSingleplayerServer().submit(() -> {
                try {
                    ServerPlayer p = mc.getSingleplayerServer().getPlayerList()
                            .getPlayer(mc.player.getUUID());
                    // The server copy must agree on X, and the pearl must still be in FROM's slot
                    // 0, so the teleport does not spend it.
                    EnchanterClientAudit.check(Math.abs(p.getX() - 12.5) < 1.0e-8
                            && ((WarpGateEntity) p.serverLevel().getBlockEntity(FROM))
                            .inventory.getStackInSlot(0).is(SkyPearl.ITEM.get()),
                            "authoritative destination and reusable pearl preserved");
                    checked = true;
                    System.out.println("TT WARP GATE WORLD CLIENT AUDIT: ALL PASS "
                            + "(actual management use/button packets,lock sync,natural crouch map,"
                            + "input panning/centering,native destination payload,real teleport packets,"
                            + "pearl conservation,restored fixture)");
                } finally {
                    // restore runs in finally, so the fixture is undone even when a check throws.
                    restore(mc);
                }
            }).join();
        }
    }
}
