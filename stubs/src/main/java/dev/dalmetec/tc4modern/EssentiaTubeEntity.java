// Stand-in for the base mod's EssentiaTubeEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IEssentiaTransport;

/** A tube segment carrying up to one unit of essentia, with the suction it passes on. */
public class EssentiaTubeEntity extends BlockEntity implements IEssentiaTransport {
    public static final class State {
        public Aspect essentiaType;
        public int essentiaAmount;
        public Aspect suctionType;
        public int suction;
    }

    public final State state = new State();

    public EssentiaTubeEntity(BlockPos pos, BlockState blockState) {
        super(blockState.is(EssentiaTubes.TUBE.get()) ? EssentiaTubes.TUBE_ENTITY.get() : EssentiaTubes.VARIANT_ENTITY.get(),
                pos, blockState);
    }

    /** A one-way tube takes in from below and gives out above; the others work on every face. */
    private boolean oneWay() { return getBlockState().is(EssentiaTubes.ONEWAY.get()); }

    @Override public boolean isConnectable(Direction face) { return true; }
    @Override public boolean canInputFrom(Direction face) { return !oneWay() || face == Direction.DOWN; }
    @Override public boolean canOutputTo(Direction face) { return !oneWay() || face == Direction.UP; }

    @Override public void setSuction(Aspect aspect, int amount) {
        state.suctionType = aspect;
        state.suction = amount;
    }

    @Override public Aspect getSuctionType(Direction face) { return state.suctionType; }
    @Override public int getSuctionAmount(Direction face) { return state.suction; }
    @Override public Aspect getEssentiaType(Direction face) { return state.essentiaType; }
    @Override public int getEssentiaAmount(Direction face) { return state.essentiaAmount; }
    @Override public int getMinimumSuction() { return 0; }

    @Override public int takeEssentia(Aspect aspect, int amount, Direction face) {
        if (!canOutputTo(face) || aspect != state.essentiaType || state.essentiaAmount <= 0) return 0;
        int taken = Math.min(amount, state.essentiaAmount);
        state.essentiaAmount -= taken;
        if (state.essentiaAmount == 0) state.essentiaType = null;
        setChanged();
        return taken;
    }

    @Override public int addEssentia(Aspect aspect, int amount, Direction face) {
        if (!canInputFrom(face) || state.essentiaAmount > 0 && aspect != state.essentiaType) return 0;
        int added = Math.min(amount, 1 - state.essentiaAmount);
        if (added <= 0) return 0;
        state.essentiaType = aspect;
        state.essentiaAmount += added;
        setChanged();
        return added;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        TileData.putAspect(tag, "type", state.essentiaType);
        tag.putInt("amount", state.essentiaAmount);
        TileData.putAspect(tag, "stype", state.suctionType);
        tag.putInt("samount", state.suction);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        state.essentiaType = TileData.aspect(tag, "type");
        state.essentiaAmount = tag.getInt("amount");
        state.suctionType = TileData.aspect(tag, "stype");
        state.suction = tag.getInt("samount");
    }
}
