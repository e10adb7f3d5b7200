// Stand-in for Minecraft's BushBlock (not the real class): a plant that needs suitable soil below and pops off without it.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BushBlock extends Block {
    protected BushBlock(Properties properties) { super(properties); }

    @Override protected abstract MapCodec<? extends BushBlock> codec();

    /**
     * Accepts only these five kinds of soil, unlike Minecraft's bush, which checks the dirt block
     * tag and so also allows blocks such as mycelium, moss and mud.
     */
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT)
                || state.is(Blocks.PODZOL) || state.getBlock() instanceof FarmBlock;
    }

    /** The soil's canSustainPlant decides when it is not DEFAULT; otherwise mayPlaceOn does (NeoForge). */
    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState soil = level.getBlockState(below);
        var decision = soil.canSustainPlant(level, below, Direction.UP, state);
        if (!decision.isDefault()) return decision.isTrue();
        return mayPlaceOn(soil, level, below);
    }

    @Override protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                               BlockPos pos, BlockPos neighborPos) {
        return !state.canSurvive(level, pos) ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }
}
