/*
 * Flat chunk generator whose decoration step only places ore veins. Its codec wraps flat-world
 * settings and is registered as ttinkerer:bedrock, so a dimension can name it. populate seeds a
 * Random from the world seed and the chunk coordinates. It then places oreDensity clusters, each
 * one ore type in a single column with 200 veins of random height and size.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Random;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD)
public final class BedrockChunkGenerator extends FlatLevelSource {
    /**
     * Only the "settings" field is encoded; the getter reuses FlatLevelSource::settings, so the
     * settings round-trip through saves.
     */
    public static final MapCodec<BedrockChunkGenerator> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(FlatLevelGeneratorSettings.CODEC.fieldOf("settings")
                    .forGetter(FlatLevelSource::settings)).apply(i, BedrockChunkGenerator::new));

    public BedrockChunkGenerator(FlatLevelGeneratorSettings settings) { super(settings); }

    @Override protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }

    @SubscribeEvent
    static void register(RegisterEvent event) {
        event.register(Registries.CHUNK_GENERATOR,
                h -> h.register(ResourceLocation.fromNamespaceAndPath("ttinkerer", "bedrock"), CODEC));
    }

    @Override
    public void applyBiomeDecoration(WorldGenLevel world, ChunkAccess chunk, StructureManager structures) {
        // Replaces the inherited decoration step without calling super, so only populate runs for
        // each chunk.
        ChunkPos pos = chunk.getPos();
        populate(world, pos.x, pos.z);
    }

    static void populate(WorldGenLevel world, int cx, int cz) {
        // Per-chunk random seeded from the world seed and chunk coordinates
        Random random = new Random(world.getSeed());
        // Halving, doubling and adding one forces an odd multiplier: 10 gives 11, and -7 gives
        // -3*2+1 = -5.
        long xs = random.nextLong() / 2L * 2L + 1L;
        long zs = random.nextLong() / 2L * 2L + 1L;
        // Because + binds tighter than ^, the seed is (cx*xs + cz*zs) XOR the world seed, so a
        // given chunk and world seed always yield the same ores.
        random.setSeed(((long) cx) * xs + ((long) cz) * zs ^ world.getSeed());
        // Three values are drawn and discarded before ore placement
        random.nextInt(16); random.nextInt(128); random.nextInt(16);

        var entries = BedrockOres.entries(TinkererConfig.oreBlacklist());
        for (int cluster = 0; cluster < TinkererConfig.oreDensity(); cluster++) {
            // x and z stay inside this chunk's 16x16 area, and all 200 veins of the cluster share
            // that column.
            int x = 16 * cx + random.nextInt(16);
            int z = 16 * cz + random.nextInt(16);
            BlockState ore = BedrockOres.choose(random, entries).defaultBlockState();
            for (int i = 0; i < 200; i++) {
                // y falls in 6..250 and size in 0..19.
                int y = random.nextInt(245) + 6;
                int size = random.nextInt(20);
                BedrockVeins.generate(world, random, x, y, z, size, ore);
            }
        }
    }

    /**
     * Spawn height is fixed at 5 whatever the level's bounds.
     */
    @Override public int getSpawnHeight(LevelHeightAccessor level) { return 5; }
}
