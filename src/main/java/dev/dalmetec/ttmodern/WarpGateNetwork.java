package dev.dalmetec.ttmodern;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** The destination map's travel request: from the gate at pos, through its pearl slot index. */
@EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD)
final class WarpGateNetwork {
    private WarpGateNetwork() {}

    record Teleport(BlockPos pos, int index) implements CustomPacketPayload {
        static final Type<Teleport> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ttinkerer", "warp_gate_teleport"));
        static final StreamCodec<ByteBuf, Teleport> CODEC =
                StreamCodec.composite(BlockPos.STREAM_CODEC, Teleport::pos, ByteBufCodecs.VAR_INT, Teleport::index, Teleport::new);

        @Override public Type<Teleport> type() { return TYPE; }
    }

    /**
     * Refused when the player is more than 8 blocks from the gate's centre, the index is outside
     * 0..9 or no gate stands at pos; otherwise the gate's own teleport decides.
     */
    static boolean handle(Player player, Teleport request) {
        if (player.distanceToSqr(Vec3.atCenterOf(request.pos())) > 64 || request.index() < 0 || request.index() >= 10
                || !(player.level().getBlockEntity(request.pos()) instanceof WarpGateEntity gate)) return false;
        return gate.teleport(player, request.index());
    }

    @SubscribeEvent
    static void register(RegisterPayloadHandlersEvent event) {
        if (KamiStartupConfig.enabled()) event.registrar("1").playToServer(Teleport.TYPE, Teleport.CODEC,
                (request, context) -> context.enqueueWork(() -> { handle(context.player(), request); }));
    }
}
