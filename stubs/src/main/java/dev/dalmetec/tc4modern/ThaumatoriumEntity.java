// Stand-in for the base mod's ThaumatoriumEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.AspectList;

/** The thaumatorium: essentia gathered for its current recipe. */
public class ThaumatoriumEntity extends BlockEntity {
    public static final class State {
        public final AspectList essentia = new AspectList();
    }

    public final State state = new State();

    public ThaumatoriumEntity(BlockPos pos, BlockState blockState) { super(Thaumatorium.ENTITY.get(), pos, blockState); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        state.essentia.writeToNBT(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        state.essentia.readFromNBT(tag);
    }
}
