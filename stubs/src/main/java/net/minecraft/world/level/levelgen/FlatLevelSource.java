// Stand-in for Minecraft's FlatLevelSource (not the real class): a generator that stacks the settings' layers from the bottom of the level.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class FlatLevelSource extends ChunkGenerator {
    public static final MapCodec<FlatLevelSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            FlatLevelGeneratorSettings.CODEC.fieldOf("settings").forGetter(FlatLevelSource::settings)).apply(i, FlatLevelSource::new));
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new FixedBiomeSource(settings.getBiome()));
        this.settings = settings;
    }

    @Override protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }

    public FlatLevelGeneratorSettings settings() { return settings; }

    /**
     * Runs at once and returns the chunk itself. Vanilla's version also takes a blender and a
     * random state and returns a future of the chunk.
     */
    @Override public ChunkAccess fillFromNoise(StructureManager structures, ChunkAccess chunk) {
        var layers = settings.getLayers();
        BlockState[] byHeight = new BlockState[Math.min(layers.size(), chunk.getHeight())];
        for (int i = 0; i < byHeight.length; i++) byHeight[i] = layers.get(i) == null ? Blocks.AIR.defaultBlockState() : layers.get(i);
        chunk.fillColumns(byHeight);
        return chunk;
    }

    @Override public int getSpawnHeight(LevelHeightAccessor level) { return level.getMinBuildHeight() + Math.min(level.getHeight(), settings.getLayers().size()); }
}
