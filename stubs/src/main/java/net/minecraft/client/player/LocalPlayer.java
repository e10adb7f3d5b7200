// Stand-in for Minecraft's LocalPlayer (not the real class): only what this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * The player this client controls. Each tick its sneak input follows the sneak key and it moves
 * (falls) as the client computes; its game mode is the client game mode's.
 */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public Input input = new Input();
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public void tick() {
        input.shiftKeyDown = minecraft.options.keyShift.isDown();
        setShiftKeyDown(input.shiftKeyDown);
        super.tick();
        travel();
    }

    /**
     * The client moves its own player: unless it flies, has no gravity, rides or spectates, it moves by
     * its motion (stopped by blocks), then gravity (0.08) and air drag (0.98 down, 0.91 across) act.
     */
    private void travel() {
        if (getAbilities().flying || isNoGravity() || isPassenger() || isSpectator()) return;
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * 0.91, (motion.y - 0.08) * 0.98, motion.z * 0.91);
    }

    @Override
    public boolean isSpectator() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
    }

    /** Tells the server whether the player flies now; the server takes it only where flight is allowed. */
    @Override
    public void onUpdateAbilities() {
        boolean flying = getAbilities().flying;
        connection.send(server -> server.getAbilities().flying = flying && server.getAbilities().mayfly);
    }

    /** Swings here and tells the server, which swings the same arm. */
    @Override
    public void swing(InteractionHand hand) {
        super.swing(hand);
        connection.send(server -> server.swing(hand));
    }

    /** Closes the open menu here and on the server. */
    @Override
    public void closeContainer() {
        connection.send(ServerPlayer::closeContainer);
        clientSideCloseContainer();
    }

    /** Back to the inventory menu, with no screen open. */
    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
