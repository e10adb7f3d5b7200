// Stand-in for Minecraft's ClientboundSetCarriedItemPacket (not the real class): the selected hotbar slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetCarriedItemPacket(int slot) implements Packet<ClientGamePacketListener> {
    public int getSlot() { return slot; }

    @Override public void handle(ClientGamePacketListener listener) { listener.handleSetCarriedItem(this); }
}
