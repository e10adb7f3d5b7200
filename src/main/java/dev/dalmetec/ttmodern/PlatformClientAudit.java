/*
 * Checks the platform through real client input across ticks 190 to 270: it drops the player onto
 * a platform, crouches through it, then camouflages it and takes a screenshot. Server work is
 * queued with execute without waiting, so results are read a few ticks later. The volatile flags
 * landed and descended carry the server-side outcome back to the client thread, and each later
 * stage requires the one before.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

final class PlatformClientAudit {
    /**
     * The platform spans y 202 to 203, so a supported player stands at 203.
     */
    static final BlockPos POS = new BlockPos(6, 202, 6);
    static volatile boolean landed, descended;

    static void tick(Minecraft mc, int tick) {
        if (tick == 190) {
            mc.player.closeContainer();
            UUID uuid = mc.player.getUUID();
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(uuid);
                p.serverLevel().setBlockAndUpdate(POS, ThaumicTinkererModern.PLATFORM.get().defaultBlockState());
                // Flight is turned off and the player is placed 3 blocks above the top, so it
                // falls under normal gravity.
                p.getAbilities().flying = false;
                p.getAbilities().mayfly = false;
                p.onUpdateAbilities();
                p.setDeltaMovement(0, 0, 0);
                p.connection.teleport(6.5, 206, 6.5, 180, 0);
            });
        }
        if (tick == 225) {
            EnchanterClientAudit.check(Math.abs(mc.player.getY() - 203) < 0.01, "native client falling player lands on platform");
            UUID uuid = mc.player.getUUID();
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(uuid);
                EnchanterClientAudit.check(Math.abs(p.getY() - 203) < 0.01, "native server agrees player is supported on platform");
                landed = true;
            });
        }
        // Holds the real shift key so the crouch comes through client input rather than being set
        // directly.
        if (tick == 230) mc.options.keyShift.setDown(true);
        if (tick == 250) {
            // Below 202.5 means the player's feet have passed the middle of the platform block.
            EnchanterClientAudit.check(landed && mc.player.getY() < 202.5, "native crouch input drops player through platform");
            mc.options.keyShift.setDown(false);
            UUID uuid = mc.player.getUUID();
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(uuid);
                EnchanterClientAudit.check(p.getY() < 202.5, "server agrees crouching player descended");
                descended = true;
                PlatformEntity tile = (PlatformEntity) p.level().getBlockEntity(POS);
                tile.camouflage(Blocks.STONE.defaultBlockState());
                // Flight is turned back on and the player is placed 3 blocks south, facing north
                // and looking down, so the camouflaged platform is in view for the screenshot.
                p.getAbilities().mayfly = true;
                p.getAbilities().flying = true;
                p.onUpdateAbilities();
                p.connection.teleport(6.5, 205, 9.5, 180, 35);
            });
        }
        if (tick == 270) {
            PlatformEntity tile = (PlatformEntity) mc.level.getBlockEntity(POS);
            EnchanterClientAudit.check(descended && tile.camouflage() != null
                    && tile.camouflage().is(Blocks.STONE),
                    "platform camouflage synchronizes to client");
            // Renders the block entity once into the shared buffer source; endBatch flushes it
            // before the screenshot is taken.
            new PlatformRenderer(null).render(tile, 0,
                    new PoseStack(), mc.renderBuffers().bufferSource(),
                    15728880,
                    OverlayTexture.NO_OVERLAY);
            mc.renderBuffers().bufferSource().endBatch();
            EnchanterClientAudit.Client.shot(mc, "platform-camouflage.png");
        }
    }

    private PlatformClientAudit() {}
}
