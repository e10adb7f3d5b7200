// Stand-in for Minecraft's ClientPacketListener (not the real class): only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * The client's side of the connection: the registries and recipes the server sent. There is no
 * network: a serverbound action is handed to the local player's copy on the integrated server.
 */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final RegistryAccess.Frozen registryAccess;
    private final RecipeManager recipeManager;

    public ClientPacketListener(Minecraft minecraft, RegistryAccess.Frozen registryAccess, RecipeManager recipeManager) {
        this.minecraft = minecraft;
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /**
     * Sends an action to the server: it runs on the server's copy of the local player (at once on
     * the server thread, else at the server's next task turn). Without a server nothing happens.
     */
    public void send(Consumer<ServerPlayer> handler) {
        var server = minecraft.getSingleplayerServer();
        if (server == null || minecraft.player == null) return;
        var uuid = minecraft.player.getUUID();
        server.execute(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player != null) handler.accept(player);
        });
    }
}
