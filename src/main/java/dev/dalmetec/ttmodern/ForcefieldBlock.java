package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Invisible wall cell placed by the earth imbued effect. It has full collision, cannot be mined,
 * drops nothing, and removes itself LIFETIME ticks after it was placed.
 */
public final class ForcefieldBlock extends BaseEntityBlock {
    static final MapCodec<ForcefieldBlock> CODEC = simpleCodec(properties -> new ForcefieldBlock());
    /**
     * Ticks from placement to removal. Setting the same state on a standing cell changes nothing,
     * so a refill does not restart the count.
     */
    static final int LIFETIME = 40;

    public ForcefieldBlock() {
        super(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F).noOcclusion().noLootTable());
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ForcefieldEntity(pos, state); }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        // The removal in tick() reaches clients as an ordinary block update.
        if (!level.isClientSide) level.scheduleTick(pos, this, LIFETIME);
    }

    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.removeBlock(pos, false);
    }
}
