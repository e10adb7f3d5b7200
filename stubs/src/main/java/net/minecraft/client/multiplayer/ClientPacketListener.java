// Stand-in for Minecraft's ClientPacketListener (not the real class): only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The client's side of the connection: the registries and recipes the server sent, and the handler
 * of clientbound packets (a launcher attaches it to the server player's connection). There is no
 * network: a serverbound action is handed to the local player's copy on the integrated server.
 */
public class ClientPacketListener implements ClientGamePacketListener {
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
        request(player -> {
            handler.accept(player);
            return null;
        });
    }

    /** As send, with the handler's answer; the answer is null without a server or player. */
    public <T> CompletableFuture<T> request(Function<ServerPlayer, T> handler) {
        var server = minecraft.getSingleplayerServer();
        if (server == null || minecraft.player == null) return CompletableFuture.completedFuture(null);
        var uuid = minecraft.player.getUUID();
        return server.submit(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            return player == null ? null : handler.apply(player);
        });
    }

    /** Loads the sent tag into the block entity at the position, if it is of the sent type and the tag is not empty. */
    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        if (minecraft.level == null) return;
        BlockEntity blockEntity = minecraft.level.getBlockEntity(packet.getPos());
        if (blockEntity != null && blockEntity.getType() == packet.getType() && !packet.getTag().isEmpty()) {
            blockEntity.loadWithComponents(packet.getTag(), registryAccess);
        }
    }

    /**
     * Builds the client copy of the menu the server opened (from its type, id and the server's extra
     * data), makes it the player's open menu and opens the screen registered for the type.
     */
    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        if (minecraft.player != null) openScreen(packet.getType(), packet);
    }

    private <T extends AbstractContainerMenu> void openScreen(MenuType<T> type, ClientboundOpenScreenPacket packet) {
        Inventory inventory = minecraft.player.getInventory();
        MenuScreens.getScreenFactory(type, minecraft, packet.getContainerId(), packet.getTitle()).ifPresent(factory -> {
            T menu = type.create(packet.getContainerId(), inventory, packet.extraData());
            Screen screen = factory.create(menu, inventory, packet.getTitle());
            minecraft.player.containerMenu = menu;
            minecraft.setScreen(screen);
        });
    }

    /** Selects the hotbar slot the server chose. */
    @Override
    public void handleSetCarriedItem(ClientboundSetCarriedItemPacket packet) {
        if (minecraft.player != null && packet.getSlot() >= 0 && packet.getSlot() < 9) {
            minecraft.player.getInventory().selected = packet.getSlot();
        }
    }
}
