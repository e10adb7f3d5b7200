// Stand-in for Minecraft's FlatLayerInfo (not the real class): a layer of one block, height blocks thick.
package net.minecraft.world.level.levelgen.flat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlatLayerInfo {
    /**
     * A missing block field fails to decode here, whereas vanilla's codec falls back to air.
     */
    public static final Codec<FlatLayerInfo> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(0, 4064).fieldOf("height").forGetter(FlatLayerInfo::getHeight),
            Codec.STRING.xmap(s -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse(s)),
                    (Block b) -> BuiltInRegistries.BLOCK.getKey(b).toString()).fieldOf("block").forGetter(l -> l.getBlockState().getBlock())
    ).apply(i, FlatLayerInfo::new));

    private final BlockState blockState;
    private final int height;

    public FlatLayerInfo(int height, Block block) {
        this.height = height;
        this.blockState = block.defaultBlockState();
    }

    public int getHeight() { return height; }

    public BlockState getBlockState() { return blockState; }

    @Override public String toString() { return (height != 1 ? height + "*" : "") + BuiltInRegistries.BLOCK.getKey(blockState.getBlock()); }
}
