// Stand-in for Minecraft's FlatLevelGeneratorSettings (not the real class): the layers and biome of a flat world.
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FlatLevelGeneratorSettings {
    public static final Codec<FlatLevelGeneratorSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            FlatLayerInfo.CODEC.listOf().fieldOf("layers").forGetter(FlatLevelGeneratorSettings::getLayersInfo),
            Codec.BOOL.optionalFieldOf("lakes", false).forGetter(s -> s.addLakes),
            Codec.BOOL.optionalFieldOf("features", false).forGetter(s -> s.decoration),
            Codec.STRING.optionalFieldOf("biome", "minecraft:plains").forGetter(s -> s.biome.unwrapKey().orElseThrow().location().toString())
    ).apply(i, (layers, lakes, features, biome) -> new FlatLevelGeneratorSettings(layers, lakes, features,
            biomeHolder(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(biome))))));

    private final List<FlatLayerInfo> layersInfo;
    private final Holder<Biome> biome;
    private final boolean decoration;
    private final boolean addLakes;

    public FlatLevelGeneratorSettings(List<FlatLayerInfo> layers, boolean lakes, boolean features, Holder<Biome> biome) {
        this.layersInfo = List.copyOf(layers);
        this.addLakes = lakes;
        this.decoration = features;
        this.biome = biome;
    }

    /** A biome holder with a plain biome value; snowy and desert-like biomes are not modelled. */
    public static Holder<Biome> biomeHolder(ResourceKey<Biome> key) {
        // Any key, known or not, gets a new biome with the same fixed values. Vanilla resolves the
        // key through the biome registry instead.
        return new Holder.Reference<>(key, new Biome(true, 0.8F));
    }

    public List<FlatLayerInfo> getLayersInfo() { return layersInfo; }

    public Holder<Biome> getBiome() { return biome; }

    /** The state of each layer, bottom first, one entry per block of height. */
    public List<BlockState> getLayers() {
        // A new list is built on each call, whereas vanilla builds the layer list once and keeps
        // it.
        List<BlockState> out = new ArrayList<>();
        for (FlatLayerInfo layer : layersInfo)
            for (int i = 0; i < layer.getHeight(); i++) out.add(layer.getBlockState());
        return out;
    }
}
