// Stand-in for Minecraft's MultiPlayerGameMode (not the real class): only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The local player's actions. Each runs on the client where the game predicts it, and is handed,
 * as its packet would be, to the same player on the integrated server (at once on the server
 * thread, else at the server's next task turn).
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void setLocalMode(GameType mode) {
        localPlayerMode = mode;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public boolean canHurtPlayer() {
        return localPlayerMode.isSurvival();
    }

    public boolean hasInfiniteItems() {
        return localPlayerMode.isCreative();
    }

    /** Uses the held item in the air: the item's use on the client, then the server's use-item handling. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (localPlayerMode == GameType.SPECTATOR) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        InteractionResultHolder<ItemStack> used = stack.use(minecraft.level, player, hand);
        if (used.getObject() != stack) player.setItemInHand(hand, used.getObject());
        connection.send(server -> server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand));
        return used.getResult();
    }

    /** Uses the held item on a block; the server handles it and its result is returned (PASS without a server). */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = connection.request(server -> server.gameMode.useItemOn(server, server.level(),
                server.getItemInHand(hand), hand, hit)).join();
        return result == null ? InteractionResult.PASS : result;
    }

    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
        connection.send(ServerPlayer::releaseUsingItem);
    }

    public void attack(Player player, Entity target) {
        if (localPlayerMode != GameType.SPECTATOR) {
            player.attack(target);
            player.resetAttackStrengthTicker();
        }
        int id = target.getId();
        connection.send(server -> {
            Entity onServer = server.serverLevel().getEntity(id);
            if (onServer != null) server.attack(onServer);
        });
    }

    /**
     * Starts breaking the block: posts LeftClickBlock (START) on both sides; in creative the server
     * then breaks the block at once.
     */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        Player player = minecraft.player;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face,
                PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled()) {
            return false;
        }
        boolean creative = localPlayerMode.isCreative();
        connection.send(server -> {
            if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(server, pos, face,
                    PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled() && creative) {
                server.gameMode.destroyBlock(pos);
            }
        });
        return true;
    }

    /** Clicks a slot of the open menu on both sides; the server then sends the changed slots. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) return;
        menu.clicked(slotId, button, type, player);
        connection.send(server -> {
            if (server.containerMenu.containerId != containerId) return;
            server.containerMenu.clicked(slotId, button, type, server);
            server.containerMenu.broadcastChanges();
        });
    }

    /** Presses a menu button; only the server acts on it. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.send(server -> {
            if (server.containerMenu.containerId == containerId && server.containerMenu.clickMenuButton(server, buttonId)) {
                server.containerMenu.broadcastChanges();
            }
        });
    }
}
