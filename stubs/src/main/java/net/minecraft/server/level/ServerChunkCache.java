// Stand-in for Minecraft's ServerChunkCache (not the real class): the server level's chunk source and generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final java.util.Set<net.minecraft.core.BlockPos> changedBlocks = new java.util.LinkedHashSet<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() { return generator; }

    /** Marks a changed block for the players of the level (none: nothing is kept). */
    public void blockChanged(net.minecraft.core.BlockPos pos) {
        if (!level.players().isEmpty()) changedBlocks.add(pos.immutable());
    }

    /** The blocks marked since the last call, which the host sends to its client. */
    public java.util.List<net.minecraft.core.BlockPos> takeChangedBlocks() {
        var list = java.util.List.copyOf(changedBlocks);
        changedBlocks.clear();
        return list;
    }
}
