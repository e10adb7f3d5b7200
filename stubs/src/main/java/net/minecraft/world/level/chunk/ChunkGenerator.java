// Stand-in for Minecraft's ChunkGenerator (not the real class): fills a new chunk, then decorates it.
package net.minecraft.world.level.chunk;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;

public abstract class ChunkGenerator {
    /** Dispatches on "type" to the MapCodec registered in the chunk-generator registry. */
    public static final Codec<ChunkGenerator> CODEC = new MapCodec<ChunkGenerator>() {
        @Override public <T> DataResult<ChunkGenerator> decode(DynamicOps<T> ops, Map<String, T> in) {
            if (!in.containsKey("type")) return DataResult.error(() -> "Missing chunk generator type");
            return ops.getStringValue(in.get("type")).flatMap(type -> {
                MapCodec<? extends ChunkGenerator> codec = BuiltInRegistries.CHUNK_GENERATOR.get(ResourceLocation.parse(type));
                if (codec == null) return DataResult.error(() -> "Unknown chunk generator type " + type);
                return codec.decode(ops, in).map(g -> (ChunkGenerator) g);
            });
        }

        @Override @SuppressWarnings("unchecked")
        public <T> DataResult<Map<String, T>> encode(ChunkGenerator value, DynamicOps<T> ops, Map<String, T> out) {
            MapCodec<ChunkGenerator> codec = (MapCodec<ChunkGenerator>) value.codec();
            out.put("type", ops.createString(String.valueOf(BuiltInRegistries.CHUNK_GENERATOR.getKey(codec))));
            return codec.encode(value, ops, out);
        }
    }.codec();

    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() { return biomeSource; }

    /** Fills a freshly created chunk with the generator's base terrain. */
    public abstract ChunkAccess fillFromNoise(StructureManager structures, ChunkAccess chunk);

    /** Places features into a filled chunk; the world gives access to it and its eight neighbours. */
    public void applyBiomeDecoration(WorldGenLevel world, ChunkAccess chunk, StructureManager structures) {}

    public int getSpawnHeight(LevelHeightAccessor level) { return 64; }
}
