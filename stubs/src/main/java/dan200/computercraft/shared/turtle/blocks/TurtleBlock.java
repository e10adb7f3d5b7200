// Stand-in for CC:Tweaked's TurtleBlock (not the real class): the block that holds a turtle's block entity.
package dan200.computercraft.shared.turtle.blocks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * No block state properties here; CC:Tweaked's turtle block also has facing and waterlogged state.
 */
public class TurtleBlock extends BaseEntityBlock {
    private static final MapCodec<TurtleBlock> CODEC = simpleCodec(TurtleBlock::new);

    public TurtleBlock(Properties properties) {
        super(properties);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new TurtleBlockEntity(pos, state); }
}
