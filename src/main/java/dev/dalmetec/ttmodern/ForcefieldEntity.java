package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of a forcefield cell. It holds no data: the cell's expiry is a scheduled block
 * tick of ForcefieldBlock.
 */
public final class ForcefieldEntity extends BlockEntity {
    public ForcefieldEntity(BlockPos pos, BlockState state) {
        super(ThaumicTinkererModern.FORCEFIELD_ENTITY.get(), pos, state);
    }
}
