// Stand-in for NeoForge's PayloadRegistrar (not the real class): records each payload type's codec,
// handler and direction; PacketDistributor hands sent payloads to these handlers in-process.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A registered payload: its codec, its handler, and the direction it may travel (null = both). */
    public record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, PacketFlow flow) {
    }

    private static final Map<ResourceLocation, Registration> REGISTRATIONS = new HashMap<>();
    /**
     * Stored but never read in this stub, whereas NeoForge uses the registrar's version to
     * negotiate the payload channel with the other side.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public static Registration get(CustomPacketPayload.Type<?> type) { return REGISTRATIONS.get(type.id()); }

    private <T extends CustomPacketPayload> PayloadRegistrar add(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                               IPayloadHandler<T> handler, PacketFlow flow) {
        if (REGISTRATIONS.putIfAbsent(type.id(), new Registration(codec, handler, flow)) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, PacketFlow.CLIENTBOUND);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, PacketFlow.SERVERBOUND);
    }
}
