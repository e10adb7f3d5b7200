// Stand-in for the base mod's EssentiaBufferEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaTransport;

/** A tube buffer storing up to 8 of each aspect, drawing with a fixed suction of 1. */
public class EssentiaBufferEntity extends BlockEntity implements IEssentiaTransport {
    public static final int CAPACITY = 8;
    public final AspectList essentia = new AspectList();

    public EssentiaBufferEntity(BlockPos pos, BlockState blockState) { super(EssentiaTubes.BUFFER_ENTITY.get(), pos, blockState); }

    private Aspect first() { return essentia.size() == 0 ? null : essentia.getAspects()[0]; }

    @Override public boolean isConnectable(Direction face) { return true; }
    @Override public boolean canInputFrom(Direction face) { return true; }
    @Override public boolean canOutputTo(Direction face) { return true; }
    @Override public void setSuction(Aspect aspect, int amount) {}
    @Override public Aspect getSuctionType(Direction face) { return null; }
    @Override public int getSuctionAmount(Direction face) { return 1; }
    @Override public Aspect getEssentiaType(Direction face) { return first(); }
    @Override public int getEssentiaAmount(Direction face) { return first() == null ? 0 : essentia.getAmount(first()); }
    @Override public int getMinimumSuction() { return 1; }

    @Override public int takeEssentia(Aspect aspect, int amount, Direction face) {
        int taken = Math.min(amount, essentia.getAmount(aspect));
        if (taken > 0) { essentia.remove(aspect, taken); setChanged(); }
        return taken;
    }

    @Override public int addEssentia(Aspect aspect, int amount, Direction face) {
        int added = Math.min(amount, CAPACITY - essentia.getAmount(aspect));
        if (added > 0) { essentia.add(aspect, added); setChanged(); }
        return Math.max(added, 0);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        essentia.writeToNBT(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        essentia.readFromNBT(tag);
    }
}
