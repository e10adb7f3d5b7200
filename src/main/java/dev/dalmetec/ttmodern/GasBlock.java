/*
 * Defines a block with no shape or collision that is invisible and replaceable. It emits light 12,
 * or, in the shadow variant, emits none and blocks light fully. Placing it on the server schedules
 * a tick 10 ticks later. On that tick, a block with nonzero power writes power minus one into each
 * loaded neighbour that is air, a GasBlock of a different kind, or a NitorLightBlock, and then
 * sets its own power to 0. Those new blocks schedule their own ticks, so a power-4 source spreads
 * up to four steps outward, with power 3, 2, 1 and then 0.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Invisible gas that spreads to neighbouring free spaces with decreasing power (0..4). */
public final class GasBlock extends Block {
    public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 4);
    /**
     * Chooses both the light emitted (0 instead of 12) and the light blocked (15 instead of 0).
     */
    private final boolean shadow;

    public GasBlock(boolean shadow) {
        super(BlockBehaviour.Properties.of().replaceable().noCollission().noOcclusion().noLootTable()
                .lightLevel(state -> shadow ? 0 : 12));
        this.shadow = shadow;
        // The default power is 0, so placing the default state never spreads.
        registerDefaultState(stateDefinition.any().setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWER);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return shadow ? 15 : 0;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        // Also runs when tick lowers this block's own power to 0; that later tick returns at once.
        if (!level.isClientSide) level.scheduleTick(pos, this, 10);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int power = state.getValue(POWER);
        if (power == 0) return;
        for (Direction direction : Direction.values()) {
            BlockPos next = pos.relative(direction);
            // Unloaded neighbours are skipped, so spreading never loads or writes chunks that are
            // not present.
            if (!level.hasChunkAt(next)) continue;
            BlockState old = level.getBlockState(next);
            // old.is(this) excludes this same block at any power, so spent cells are not refilled;
            // a GasBlock of the other variant is still replaced.
            if (!(old.isAir() || old.getBlock() instanceof GasBlock || old.getBlock() instanceof NitorLightBlock)
                    || old.is(this)) continue;
            // Only UPDATE_CLIENTS is passed, so clients are notified but no neighbour-update flag
            // is set.
            level.setBlock(next, defaultBlockState().setValue(POWER, power - 1), Block.UPDATE_CLIENTS);
        }
        // Dropping to 0 means this cell never spreads again.
        level.setBlock(pos, state.setValue(POWER, 0), Block.UPDATE_CLIENTS);
    }
}
