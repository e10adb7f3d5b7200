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
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Per-player switch for all awakened armor effects, kept in the player's persistent data
 * (compound "ThaumicTinkerer", key "awakenedDisabled"); absent means on. The server sends it to
 * the client at login and whenever a caller sends a Payload. Also drives the awakened pieces'
 * per-tick effects.
 */
@EventBusSubscriber(modid = "ttinkerer")
public final class AwakenedArmorStatus {
    private AwakenedArmorStatus() {}

    /** The player's "ThaumicTinkerer" compound, stored back so that edits to it persist. */
    static CompoundTag data(Player player) {
        CompoundTag tag = player.getPersistentData().getCompound("ThaumicTinkerer");
        player.getPersistentData().put("ThaumicTinkerer", tag);
        return tag;
    }

    static boolean enabled(Player player) {
        return !player.getPersistentData().getCompound("ThaumicTinkerer").getBoolean("awakenedDisabled");
    }

    static void set(Player player, boolean enabled) {
        data(player).putBoolean("awakenedDisabled", !enabled);
    }

    /** Runs each awakened piece's per-tick effects for every player, after the player's tick. */
    @SubscribeEvent
    static void tick(PlayerTickEvent.Post event) {
        if (!KamiStartupConfig.enabled()) return;
        Player player = event.getEntity();
        AwakenedHelm.update(player);
        AwakenedChest.update(player);
        AwakenedLegs.update(player);
        AwakenedBoots.update(player);
    }

    @SubscribeEvent
    static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (KamiStartupConfig.enabled() && event.getEntity() instanceof ServerPlayer player && !(player instanceof FakePlayer))
            PacketDistributor.sendToPlayer(player, new Payload(enabled(player)));
    }

    public record Payload(boolean enabled) implements CustomPacketPayload {
        public static final Type<Payload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ttinkerer", "awakened_status"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, Payload::enabled, Payload::new);

        @Override public Type<Payload> type() { return TYPE; }
    }

    @EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD)
    public static final class Network {
        @SubscribeEvent
        static void register(RegisterPayloadHandlersEvent event) {
            event.registrar("1").playToClient(Payload.TYPE, Payload.CODEC,
                    (payload, context) -> context.enqueueWork(() -> set(context.player(), payload.enabled())));
        }
    }
}
