// Stand-in for Minecraft's ClientboundOpenScreenPacket (not the real class): the menu a server opened for its
// player, with NeoForge's extra opening data (null when the server wrote none).
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title,
        RegistryFriendlyByteBuf extraData) implements Packet<ClientGamePacketListener> {
    public int getContainerId() { return containerId; }
    public MenuType<?> getType() { return type; }
    public Component getTitle() { return title; }

    @Override public void handle(ClientGamePacketListener listener) { listener.handleOpenScreen(this); }
}
