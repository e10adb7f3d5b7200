// Stand-in for Jade's BlockAccessor (not the real interface): the block being looked at.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    BlockEntity getBlockEntity();

    BlockPos getPosition();
}
