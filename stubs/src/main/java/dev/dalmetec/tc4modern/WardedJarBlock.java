// Stand-in for the base mod's WardedJarBlock (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** An essentia jar; a void jar destroys what does not fit. */
public class WardedJarBlock extends DeviceBlock {
    final boolean voids;

    public WardedJarBlock(boolean voids) {
        super(BlockBehaviour.Properties.of().strength(0.3F).noOcclusion(), () -> EssentiaDevices.JAR_ENTITY.get());
        this.voids = voids;
    }

    /** The item of a jar; its custom data may carry the jar's aspects and "AspectFilter". */
    public static class JarItem extends BlockItem {
        public JarItem(Block block) { super(block, new Item.Properties().stacksTo(64)); }
    }
}
