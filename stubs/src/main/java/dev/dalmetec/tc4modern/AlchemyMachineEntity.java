// Stand-in for the base mod's AlchemyMachineEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;

/** A centrifuge (splits an input into an output aspect) or a crystalizer (turns an input aspect into crystals). */
public class AlchemyMachineEntity extends BlockEntity {
    public static final class State {
        public boolean crystalizer;
        public Aspect input;
        public Aspect output;
    }

    public final State state = new State();

    public AlchemyMachineEntity(BlockPos pos, BlockState blockState) {
        super(AlchemyMachines.MACHINE_ENTITY.get(), pos, blockState);
        state.crystalizer = blockState.is(AlchemyMachines.CRYSTALIZER.get());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        TileData.putAspect(tag, "Input", state.input);
        TileData.putAspect(tag, "Output", state.output);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        state.input = TileData.aspect(tag, "Input");
        state.output = TileData.aspect(tag, "Output");
    }
}
