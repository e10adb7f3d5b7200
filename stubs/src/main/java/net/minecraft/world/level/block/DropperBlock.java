// Stand-in for Minecraft's DropperBlock (not the real class): a dispenser with the dropper's block entity.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DropperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DropperBlock extends DispenserBlock {
    public static final MapCodec<DropperBlock> CODEC = simpleCodec(DropperBlock::new);

    public DropperBlock(Properties properties) { super(properties); }

    @Override public MapCodec<DropperBlock> codec() { return CODEC; }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new DropperBlockEntity(pos, state); }
}
