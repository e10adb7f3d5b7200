// Stand-in for Minecraft's Connection (not the real class): no network; sent packets go to an
// in-process listener when one is attached (the client stand-in may attach one), else are dropped.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    private final PacketFlow receiving;
    private PacketListener listener;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /** Attaches the in-process handler of packets sent through this connection. */
    public void setListener(PacketListener listener) { this.listener = listener; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void send(Packet<?> packet) {
        if (listener != null) ((Packet) packet).handle(listener);
    }
}
