// Stand-in for AE2's IBlockEntityMoveStrategy (not the real interface): how a block entity is carried to another place.
package appeng.api.movable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBlockEntityMoveStrategy {
    boolean canHandle(BlockEntityType<?> type);

    /** Saves what the move must carry; null refuses the move (the block entity stays untouched). */
    CompoundTag beginMove(BlockEntity blockEntity, HolderLookup.Provider registries);

    /**
     * Recreates the block entity at the new position, whose block state is already set; false when
     * that failed.
     */
    boolean completeMove(BlockEntity entity, BlockState state, CompoundTag savedData, Level newLevel, BlockPos newPosition);
}
