// Stand-in for the base mod's WardedJarEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IEssentiaTransport;

/** A jar holding up to 64 of one aspect, optionally labelled; connects to tubes from above only. */
public class WardedJarEntity extends BlockEntity implements IEssentiaTransport {
    public static final int CAPACITY = 64;

    /** The jar's contents, label and facing. */
    public static final class State {
        public Aspect aspect;
        public int amount;
        public Aspect aspectFilter;
        public int facing = 2;
        final boolean voids;

        State(boolean voids) { this.voids = voids; }

        /** Stores what fits; returns the part not stored (a void jar destroys the rest and returns 0). */
        public int addToContainer(Aspect added, int count) {
            if (aspectFilter != null && aspectFilter != added || amount > 0 && aspect != added) return count;
            int stored = Math.min(count, CAPACITY - amount);
            amount += stored;
            if (amount > 0) aspect = added;
            return voids ? 0 : count - stored;
        }

        /** Takes up to count of the held aspect; returns what was taken. */
        public int takeFromContainer(Aspect taken, int count) {
            if (taken != aspect || amount <= 0) return 0;
            int removed = Math.min(count, amount);
            amount -= removed;
            if (amount == 0) aspect = null;
            return removed;
        }
    }

    public final State state;

    public WardedJarEntity(BlockPos pos, BlockState blockState) {
        super(EssentiaDevices.JAR_ENTITY.get(), pos, blockState);
        state = new State(blockState.getBlock() instanceof WardedJarBlock jar && jar.voids);
    }

    public void changed() { TileData.changed(this); }

    @Override public boolean isConnectable(Direction face) { return face == Direction.UP; }
    @Override public boolean canInputFrom(Direction face) { return face == Direction.UP; }
    @Override public boolean canOutputTo(Direction face) { return face == Direction.UP; }
    @Override public void setSuction(Aspect aspect, int amount) {}
    @Override public Aspect getSuctionType(Direction face) { return state.aspectFilter != null ? state.aspectFilter : state.aspect; }
    @Override public int getSuctionAmount(Direction face) {
        return state.amount >= CAPACITY && !state.voids ? 0 : state.aspectFilter != null ? 64 : 32;
    }
    @Override public int getMinimumSuction() { return state.aspectFilter != null ? 64 : 32; }
    @Override public Aspect getEssentiaType(Direction face) { return state.aspect; }
    @Override public int getEssentiaAmount(Direction face) { return state.amount; }

    @Override public int takeEssentia(Aspect aspect, int amount, Direction face) {
        if (!canOutputTo(face)) return 0;
        int taken = state.takeFromContainer(aspect, amount);
        if (taken > 0) changed();
        return taken;
    }

    @Override public int addEssentia(Aspect aspect, int amount, Direction face) {
        if (!canInputFrom(face)) return 0;
        int added = amount - state.addToContainer(aspect, amount);
        if (added > 0) changed();
        return added;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        TileData.putAspect(tag, "Aspect", state.aspect);
        tag.putShort("Amount", (short) state.amount);
        TileData.putAspect(tag, "AspectFilter", state.aspectFilter);
        tag.putByte("facing", (byte) state.facing);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        state.aspect = TileData.aspect(tag, "Aspect");
        state.amount = tag.getShort("Amount");
        state.aspectFilter = TileData.aspect(tag, "AspectFilter");
        state.facing = tag.getByte("facing");
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
