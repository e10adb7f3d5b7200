// Stand-in for Minecraft's Biome (not the real class): a biome value held by its registry holder.
package net.minecraft.world.level.biome;

public class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;

    public Biome(boolean hasPrecipitation, float temperature) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
    }

    public boolean hasPrecipitation() { return hasPrecipitation; }
}
