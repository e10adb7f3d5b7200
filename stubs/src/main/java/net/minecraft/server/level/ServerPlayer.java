// Stand-in for Minecraft's ServerPlayer (not the real class): a player on the server, without a network.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** Set when the player logs in through the PlayerList (or by whoever gives it one); null otherwise. */
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private int spawnInvulnerableTime = 60;
    private int containerCounter;

    /** A player in the level at its shared spawn, in survival mode; not added to the level or the player list. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    /** Changes the game mode (and with it the abilities); false when it already was that mode. */
    public boolean setGameMode(GameType gameType) {
        if (!gameMode.changeGameModeForPlayer(gameType)) return false;
        onUpdateAbilities();
        return true;
    }

    /** The spawn protection countdown and the hurt cooldown run down, then the player ticks. */
    @Override
    public void tick() {
        if (spawnInvulnerableTime > 0) spawnInvulnerableTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        super.tick();
    }

    /** Refused during spawn protection unless the source bypasses invulnerability. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (spawnInvulnerableTime > 0 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        return super.hurt(source, amount);
    }

    /** Closes the open menu, creates the provider's menu with the next container id and opens it. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, null);
    }

    /**
     * NeoForge's variant: as openMenu, and the client is sent the menu's type, id and title with the
     * data the writer puts in the buffer (read by the menu type's factory on the client).
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (connection != null) {
            RegistryFriendlyByteBuf data = null;
            if (extraDataWriter != null) {
                data = new RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(), registryAccess());
                extraDataWriter.accept(data);
            }
            connection.send(new net.minecraft.network.protocol.game.ClientboundOpenScreenPacket(
                    containerCounter, menu.getType(), provider.getDisplayName(), data));
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    /** Moves through the connection when there is one (which moves the player), else directly. */
    @Override
    public void teleportTo(double x, double y, double z) {
        if (connection != null) connection.teleport(x, y, z, getYRot(), getXRot());
        else moveTo(x, y, z);
    }

    /** Moves to the position in the given level, leaving the current level first when it differs. */
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        if (newLevel != level()) {
            ServerLevel old = serverLevel();
            boolean added = old.getEntity(getId()) == this;
            if (added) old.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            setLevel(newLevel);
            gameMode.setLevel(newLevel);
            moveTo(x, y, z, yRot, xRot);
            if (added) newLevel.addDuringTeleport(this);
        } else if (connection != null) {
            connection.teleport(x, y, z, yRot, xRot);
        } else {
            moveTo(x, y, z, yRot, xRot);
        }
    }
}
