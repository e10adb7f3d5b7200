package dev.dalmetec.ttmodern;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IEssentiaTransport;

/**
 * Repairs the damageable item in its slot with essentia drawn from adjacent transports: every
 * PERIOD ticks one unit of TOOL, CRAFT or ORDER essentia removes 8, 5 or 3 points of damage.
 */
public final class RepairerEntity extends BlockEntity implements MovableTile, IEssentiaTransport {
    static final int PERIOD = 10;
    /** Suction while damaged; a transport pulling with less gives its essentia up. */
    static final int SUCTION = 128;
    /** Damage removed by one unit of each accepted aspect. */
    static final Map<Aspect, Integer> RATES = Map.of(Aspect.TOOL, 8, Aspect.CRAFT, 5, Aspect.ORDER, 3);

    /** One slot holding a single damageable item; every change is saved and sent to clients. */
    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return stack.isDamageableItem(); }
        @Override protected void onContentsChanged(int slot) { changed(); }
    };
    /** Animation counter, advanced on both sides; the server repairs when it reaches a multiple of PERIOD. */
    public int ticks;
    /** Whether the slot held a damaged item at the last check; a change updates redstone neighbours. */
    boolean repairing;

    public RepairerEntity(BlockPos pos, BlockState state) { super(ThaumicTinkererModern.REPAIRER_ENTITY.get(), pos, state); }

    private boolean damaged() { return inventory.getStackInSlot(0).isDamaged(); }

    /** Saves, syncs the slot to clients and refreshes the redstone signal of the neighbours. */
    void changed() {
        setChanged();
        if (level == null) return;
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RepairerEntity tile) {
        if (++tile.ticks % PERIOD != 0 || level.isClientSide) return;
        if (tile.damaged()) tile.repair(level, pos);
        if (tile.repairing != tile.damaged()) {
            tile.repairing = tile.damaged();
            level.updateNeighborsAt(pos, state.getBlock());
        }
    }

    /**
     * Takes one unit of a repair aspect from the first neighbour that can give it with less
     * suction than this repairer, and removes that aspect's damage, never below 0. Only the damage
     * of the stored stack changes.
     */
    private void repair(Level level, BlockPos pos) {
        for (Direction side : Direction.values()) {
            BlockPos at = pos.relative(side);
            if (!level.hasChunkAt(at) || !(level.getBlockEntity(at) instanceof IEssentiaTransport source)) continue;
            Direction face = side.getOpposite();
            Aspect aspect = source.getEssentiaType(face);
            if (aspect == null || !RATES.containsKey(aspect) || !source.canOutputTo(face)
                    || source.getEssentiaAmount(face) <= 0 || source.getSuctionAmount(face) >= SUCTION
                    || source.takeEssentia(aspect, 1, face) != 1) continue;
            ItemStack stack = inventory.getStackInSlot(0);
            stack.setDamageValue(Math.max(0, stack.getDamageValue() - RATES.get(aspect)));
            setChanged();
            return;
        }
    }

    /** Tubes connect on every side; the repairer only ever pulls. */
    @Override public boolean isConnectable(Direction face) { return true; }
    @Override public boolean canInputFrom(Direction face) { return true; }
    @Override public boolean canOutputTo(Direction face) { return false; }
    @Override public void setSuction(Aspect aspect, int amount) {}
    @Override public Aspect getSuctionType(Direction face) { return null; }
    @Override public int getSuctionAmount(Direction face) { return damaged() ? SUCTION : 0; }
    @Override public int takeEssentia(Aspect aspect, int amount, Direction face) { return 0; }
    @Override public int addEssentia(Aspect aspect, int amount, Direction face) { return 0; }
    @Override public Aspect getEssentiaType(Direction face) { return null; }
    @Override public int getEssentiaAmount(Direction face) { return 0; }
    @Override public int getMinimumSuction() { return 0; }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
    }

    /** Clients get the slot, which RepairerRenderer draws. */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
