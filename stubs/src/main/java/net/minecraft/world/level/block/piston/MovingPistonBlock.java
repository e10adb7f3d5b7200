// Stand-in for Minecraft's MovingPistonBlock (not the real class): the placeholder of a block being pushed.
package net.minecraft.world.level.block.piston;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MovingPistonBlock extends Block {
    public static final MapCodec<MovingPistonBlock> CODEC = simpleCodec(MovingPistonBlock::new);

    public MovingPistonBlock(Properties properties) { super(properties); }

    @Override public MapCodec<MovingPistonBlock> codec() { return CODEC; }

    /**
     * Always empty; Minecraft derives the shape from the piston's moving block entity.
     */
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.empty(); }
}
