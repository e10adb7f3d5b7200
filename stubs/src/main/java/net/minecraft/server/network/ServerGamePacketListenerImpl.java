// Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real class): a player's server-side
// connection; teleport moves the player, send hands packets to the in-process Connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    protected final MinecraftServer server;
    protected final Connection connection;
    private int aboveGroundTickCount;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.moveTo(x, y, z, yaw, pitch);
    }

    public void send(Packet<?> packet) { connection.send(packet); }
}
