// Launcher (not a stand-in for any real class): the client's part of a start (filled in below).
package standin.host;

import net.minecraft.server.MinecraftServer;

final class ClientHost {
    private ClientHost() {
    }

    static void register(Launcher.Host host) {
    }

    static void join(MinecraftServer server) {
    }

    static void tick() {
    }
}
