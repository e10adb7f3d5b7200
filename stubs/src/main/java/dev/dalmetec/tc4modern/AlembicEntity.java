// Stand-in for the base mod's AlembicEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;

/** An alembic holding distilled essentia of one aspect, with an optional label. */
public class AlembicEntity extends BlockEntity {
    public static final class State {
        public Aspect aspect;
        public int amount;
        public Aspect aspectFilter;
    }

    public final State state = new State();

    public AlembicEntity(BlockPos pos, BlockState blockState) { super(EssentiaDevices.ALEMBIC_ENTITY.get(), pos, blockState); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        TileData.putAspect(tag, "Aspect", state.aspect);
        tag.putShort("Amount", (short) state.amount);
        TileData.putAspect(tag, "AspectFilter", state.aspectFilter);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        state.aspect = TileData.aspect(tag, "Aspect");
        state.amount = tag.getShort("Amount");
        state.aspectFilter = TileData.aspect(tag, "AspectFilter");
    }
}
