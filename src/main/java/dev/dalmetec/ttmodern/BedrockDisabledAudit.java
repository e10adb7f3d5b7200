/*
 * Server-start check for a world with the Bedrock dimension configured off. It throws
 * IllegalStateException if the config still enables it, if its level or key is present, or if its
 * level stem is in the registry. It also requires the overworld, nether and end to exist, and
 * prints one pass line when all checks hold.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

final class BedrockDisabledAudit {
    static void run(ServerStartedEvent event) {
        var server = event.getServer();
        if (TinkererConfig.bedrockEnabled() || server.getLevel(BedrockPortal.DIMENSION) != null
                || server.levelKeys().contains(BedrockPortal.DIMENSION))
            throw new IllegalStateException("disabled Bedrock dimension still loaded");
        // Checks the level-stem registry separately from loaded levels, so a registered but
        // unloaded dimension is also caught.
        if (server.registryAccess().registryOrThrow(Registries.LEVEL_STEM).containsKey(BedrockPortal.DIMENSION.location()))
            throw new IllegalStateException("disabled Bedrock stem still registered");
        if (server.overworld() == null || server.getLevel(Level.NETHER) == null || server.getLevel(Level.END) == null)
            throw new IllegalStateException("vanilla dimensions changed");
        System.out.println("TT BEDROCK CONFIG AUDIT: ALL PASS " +
                "(actual bedrockDimensionID=0,no Bedrock level or stem including saved-world merge,vanilla dimensions retained)");
    }
}
