// Stand-in for NeoForge's PacketDistributor (not the real class): no network. A payload goes in-process
// to the handler registered for its type; clientbound ones reach a client only when the launcher has
// connected one (connectClient), as with no client attached nobody would receive them.
package net.neoforged.neoforge.network;

import java.util.function.Supplier;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static Supplier<? extends Player> clientPlayer;
    private static Supplier<? extends ServerPlayer> clientServerPlayer;

    private PacketDistributor() {
    }

    /**
     * Launcher (client mode): the local client's player and its server-side player. Clientbound payloads
     * for that server player reach the client's handlers; serverbound ones arrive from that player.
     */
    public static void connectClient(Supplier<? extends Player> client, Supplier<? extends ServerPlayer> serverSide) {
        clientPlayer = client;
        clientServerPlayer = serverSide;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, PacketFlow flow, Player receiverSide) {
        PayloadRegistrar.Registration reg = PayloadRegistrar.get(payload.type());
        if (reg == null || (reg.flow() != null && reg.flow() != flow))
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to go " + flow);
        if (receiverSide == null) return;
        ((IPayloadHandler) reg.handler()).handle(payload, new IPayloadContext() {
            @Override public Player player() { return receiverSide; }
            @Override public PacketFlow flow() { return flow; }
            @Override public void reply(CustomPacketPayload answer) {
                if (flow == PacketFlow.CLIENTBOUND) sendToServer(answer);
                else sendToPlayer((ServerPlayer) receiverSide, answer);
            }
        });
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = clientServerPlayer == null ? null : clientServerPlayer.get();
        deliver(payload, PacketFlow.SERVERBOUND, sender);
        for (CustomPacketPayload p : payloads) deliver(p, PacketFlow.SERVERBOUND, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player receiver = clientServerPlayer != null && clientPlayer != null && clientServerPlayer.get() != null
                && clientServerPlayer.get().getUUID().equals(player.getUUID()) ? clientPlayer.get() : null;
        deliver(payload, PacketFlow.CLIENTBOUND, receiver);
        for (CustomPacketPayload p : payloads) deliver(p, PacketFlow.CLIENTBOUND, receiver);
    }

    /** Every player of the level within radius of the point, except the excluded one. */
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
                                         CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer p : level.players())
            if (p != excluded && p.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(p, payload, payloads);
    }
}
