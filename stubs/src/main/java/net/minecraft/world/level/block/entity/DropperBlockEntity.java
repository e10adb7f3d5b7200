// Stand-in for Minecraft's DropperBlockEntity (not the real class): a dispenser's 9 slots under the dropper type.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class DropperBlockEntity extends DispenserBlockEntity {
    public DropperBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.DROPPER, pos, state); }
}
