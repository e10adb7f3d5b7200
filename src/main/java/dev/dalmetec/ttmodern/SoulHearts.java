/*
 * Keeps a per-player count of soul hearts, from 0 to 20, in persistent data, spends it against
 * incoming damage and mirrors it to the client. sync sends the count in a payload. The client
 * handler writes that count into the local player's own persistent data, where the HUD reads it.
 * Login resends the count so a fresh client starts in step.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "ttinkerer")
public final class SoulHearts {
    public static int get(Player player) {
        // A missing compound or key reads as 0.
        return player.getPersistentData().getCompound("ThaumicTinkerer").getInt("soulHearts");
    }

    public static void set(Player player, int value) {
        CompoundTag data = player.getPersistentData();
        CompoundTag tag = data.getCompound("ThaumicTinkerer");
        tag.putInt("soulHearts", Math.clamp(value, 0, 20));
        // Putting the compound back matters because getCompound returns a new, detached tag when
        // the key is absent.
        data.put("ThaumicTinkerer", tag);
    }

    public static void add(Player player) {
        set(player, get(player) + 1);
        sync(player);
    }

    // Returns the part of the amount the stored hearts could not cover.
    public static int remove(Player player, int amount) {
        // With 3 stored and an amount of 5, next is -2, so the store drops to 0 and 2 is returned.
        // remove does not sync.
        int next = get(player) - amount;
        set(player, Math.max(0, next));
        return Math.max(0, -next);
    }

    static void sync(Player player) {
        // Fake players have no client connection to send to.
        if (player instanceof ServerPlayer serverPlayer && !(serverPlayer instanceof FakePlayer)) {
            PacketDistributor.sendToPlayer(serverPlayer, new Payload(get(player)));
        }
    }

    public static float absorb(Player player, float amount) {
        if (!KamiStartupConfig.enabled() || amount <= 0F) return amount;
        // The cast drops the fraction: 2.7 damage removes at most 2 points, and the rest of the
        // amount, fraction included, is returned.
        int result = remove(player, (int) amount);
        sync(player);
        // With 1 heart and 2.7 damage, 1 point is removed and 1.7 passes through.
        return amount - ((int) amount - result);
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (KamiStartupConfig.enabled()) sync(event.getEntity());
    }

    public record Payload(int hearts) implements CustomPacketPayload {
        public static final Type<Payload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ttinkerer", "soul_hearts"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC =
                StreamCodec.composite(ByteBufCodecs.INT, Payload::hearts, Payload::new);

        @Override public Type<Payload> type() {
            return TYPE;
        }
    }

    @EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD)
    public static class Network {
        @SubscribeEvent public static void register(RegisterPayloadHandlersEvent event) {
            // Version "1" must match on both sides, and the payload only travels from server to
            // client.
            event.registrar("1").playToClient(Payload.TYPE, Payload.CODEC, Network::handle);
        }

        private static void handle(Payload packet, IPayloadContext context) {
            // Queued to the main thread, since payload handlers may run on the network thread; set
            // clamps the received value again.
            context.enqueueWork(() -> SoulHearts.set(context.player(), packet.hearts()));
        }
    }
}
