// Stand-in for Minecraft's IntegratedServer (not the real class): only what this mod calls.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.storage.PrimaryLevelData;

/** The server a single-player client runs in the same process. */
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(RegistryAccess.Frozen registryAccess, PrimaryLevelData worldData, Path worldDir,
            PackRepository packRepository, DataLoader dataLoader) {
        super(registryAccess, worldData, worldDir, packRepository, dataLoader);
    }
}
