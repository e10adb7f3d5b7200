// Stand-in for the base mod's GreatwoodLogBlock (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class GreatwoodLogBlock extends RotatedPillarBlock {
    public GreatwoodLogBlock() { super(BlockBehaviour.Properties.of().strength(2.0F)); }
}
