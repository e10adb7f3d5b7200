// Stand-in for Minecraft's ServerChunkCache (not the real class): the server level's chunk source and generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() { return generator; }

    public ServerLevel getLevel() { return level; }

    public boolean hasChunk(int x, int z) { return level.hasChunk(x, z); }

    public LevelChunk getChunkNow(int x, int z) { return level.hasChunk(x, z) ? level.getChunk(x, z) : null; }

    public void blockChanged(net.minecraft.core.BlockPos pos) {}
}
