// Stand-in for the base mod's DeconstructorEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;

/** The deconstruction table: one item slot and the aspect it last broke down. */
public class DeconstructorEntity extends SlotTile {
    public static final class State {
        public Aspect aspect;
    }

    public final State state = new State();

    public DeconstructorEntity(BlockPos pos, BlockState blockState) { super(BasicsContent.DECONSTRUCTOR_ENTITY.get(), pos, blockState, 1); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        TileData.putAspect(tag, "Aspect", state.aspect);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        state.aspect = TileData.aspect(tag, "Aspect");
    }
}
