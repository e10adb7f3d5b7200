// Stand-in for Minecraft's BiomeSource (not the real class): gives the biome at a position.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** Quart coordinates (block >> 2), as in the game. */
    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z);
}
