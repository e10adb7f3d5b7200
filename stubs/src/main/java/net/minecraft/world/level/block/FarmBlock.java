// Stand-in for Minecraft's FarmBlock (not the real class): farmland that keeps moist near water and dries back to dirt.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FarmBlock extends Block {
    public static final MapCodec<FarmBlock> CODEC = simpleCodec(FarmBlock::new);
    public static final IntegerProperty MOISTURE = BlockStateProperties.MOISTURE;
    protected static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 15, 16);

    public FarmBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(MOISTURE, 0));
    }

    @Override public MapCodec<? extends FarmBlock> codec() { return CODEC; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(MOISTURE); }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }

    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState above = level.getBlockState(pos.above());
        // Any solid block above breaks the farmland here, while Minecraft also lets it survive
        // under fence gates and moving pistons.
        return !above.isSolid();
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        return !defaultBlockState().canSurvive(context.getLevel(), context.getClickedPos()) ? Blocks.DIRT.defaultBlockState() : defaultBlockState();
    }

    /** Water within 4 blocks (same height or one up) keeps it at moisture 7; otherwise it dries, then turns to dirt if nothing grows on it. */
    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int moisture = state.getValue(MOISTURE);
        if (!isNearWater(level, pos) && !level.isRainingAt(pos.above())) {
            if (moisture > 0) level.setBlock(pos, state.setValue(MOISTURE, moisture - 1), UPDATE_CLIENTS);
            else if (!(level.getBlockState(pos.above()).getBlock() instanceof CropBlock)) turnToDirt(null, state, level, pos);
        } else if (moisture < 7) {
            level.setBlock(pos, state.setValue(MOISTURE, 7), UPDATE_CLIENTS);
        }
    }

    private static boolean isNearWater(LevelReader level, BlockPos pos) {
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, 0, -4), pos.offset(4, 1, 4)))
            if (level.getFluidState(p).is(Fluids.WATER) || level.getFluidState(p).is(Fluids.FLOWING_WATER)) return true;
        return false;
    }

    public static void turnToDirt(Entity entity, BlockState state, Level level, BlockPos pos) {
        // The entity and state arguments are ignored here; Minecraft's version also pushes
        // entities standing on the block upward and sends a block change game event.
        level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
    }
}
