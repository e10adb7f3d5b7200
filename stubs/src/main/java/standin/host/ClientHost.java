// Launcher (not a stand-in for any real class): the client's part of a start. Creates the Minecraft client
// over the mods' assets, posts the client registration events, joins one player to the integrated server
// and ticks the client after each server tick, with ClientSync carrying what server and client send each other.
package standin.host;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

final class ClientHost {
    private static ClientSync sync;

    private ClientHost() {
    }

    /** Creates the client and posts the client registration events and FMLClientSetupEvent on the mods' buses. */
    static void register(Launcher.Host host) {
        Minecraft mc = new Minecraft(new MultiPackResourceManager(PackType.CLIENT_RESOURCES, assetPacks()));
        host.post(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
        host.post(new RegisterColorHandlersEvent.Item(mc.getItemColors(), mc.getBlockColors()));
        host.post(new RegisterClientExtensionsEvent());
        host.post(new RegisterMenuScreensEvent());
        host.post(new EntityRenderersEvent.RegisterRenderers());
        host.post(new ModelEvent.RegisterAdditional());
        host.post(new RegisterDimensionSpecialEffectsEvent());
        host.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        host.post(new FMLClientSetupEvent());
    }

    /** Joins one player to the integrated server, with its client-side level and player. */
    static void join(MinecraftServer server) {
        Minecraft mc = Minecraft.getInstance();
        mc.setSingleplayerServer((IntegratedServer) server);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        ServerLevel overworld = server.overworld();
        ServerPlayer serverPlayer = new ServerPlayer(server, overworld, profile);
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        server.getPlayerList().placeNewPlayer(connection, serverPlayer, CommonListenerCookie.createInitial(profile, false));
        ClientPacketListener listener = new ClientPacketListener(mc, server.registryAccess(), server.getRecipeManager());
        connection.setListener(listener);
        ClientLevel level = new ClientLevel(listener, server.getWorldData(), overworld.dimension(), overworld.dimensionTypeRegistration());
        mc.setLevel(level, ReceivingLevelScreen.Reason.OTHER);
        mc.player = new LocalPlayer(mc, level, listener, profile);
        mc.player.setId(serverPlayer.getId());
        level.addFreshEntity(mc.player);
        mc.gameMode = new MultiPlayerGameMode(mc, listener);
        mc.gameMode.setLocalMode(GameType.SURVIVAL);
        PacketDistributor.connectClient(() -> mc.player, () -> serverPlayer);
        sync = new ClientSync(server, mc, listener, profile.getId());
    }

    /**
     * What the server sent, one client tick, what the client sends, and one frame; false once the
     * client was told to stop (nothing is done then).
     */
    static boolean tick() {
        Minecraft mc = Minecraft.getInstance();
        if (!mc.isRunning()) return false;
        sync.receive();
        mc.tick();
        sync.send();
        mc.gameRenderer.render(mc.getTimer(), true);
        return true;
    }

    /** One pack for each classpath root that holds an assets folder. */
    private static List<Pack> assetPacks() {
        List<Pack> packs = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClientHost.class.getClassLoader().getResources("assets"))) {
                packs.add(new Pack("assets_" + packs.size(), Path.of(url.toURI()).getParent()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return packs;
    }
}
