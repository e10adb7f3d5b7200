// Stand-in for Minecraft's ClientGamePacketListener (not the real interface): the client's handler of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    default void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
    }

    default void handleSetCarriedItem(ClientboundSetCarriedItemPacket packet) {
    }

    default void handleOpenScreen(ClientboundOpenScreenPacket packet) {
    }
}
