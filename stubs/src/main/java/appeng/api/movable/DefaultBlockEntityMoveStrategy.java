// Stand-in for AE2's DefaultBlockEntityMoveStrategy (not the real class): moves a block entity by its saved data.
package appeng.api.movable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class DefaultBlockEntityMoveStrategy implements IBlockEntityMoveStrategy {
    /** The block entity's full save (with its type id). */
    @Override public CompoundTag beginMove(BlockEntity blockEntity, HolderLookup.Provider registries) {
        return blockEntity.saveWithId(registries);
    }

    /** Builds a new block entity from the saved data at the new position and puts it in the level. */
    @Override public boolean completeMove(BlockEntity entity, BlockState state, CompoundTag savedData, Level newLevel, BlockPos newPosition) {
        BlockEntity created = BlockEntity.loadStatic(newPosition, state, savedData, newLevel.registryAccess());
        if (created == null) return false;
        newLevel.setBlockEntity(created);
        return true;
    }
}
