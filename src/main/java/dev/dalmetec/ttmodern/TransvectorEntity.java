/*
 * Binds to one other block entity within four blocks on every axis and stands in for it.
 * Capability queries go through forward, and every essentia transport call is passed on to the
 * target. Each lookup re-checks range, chunk loading and that the target is not another
 * transvector, so a stale saved position simply yields nothing. An optional camouflage state is
 * kept for the client renderer. Target and camouflage are saved to NBT and pushed to clients when
 * link or the camouflage setter changes them.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IEssentiaTransport;

public final class TransvectorEntity extends BlockEntity implements MovableTile, TransvectorLink, IEssentiaTransport {
    private BlockPos target;
    private BlockState camouflage;
    /**
     * Re-entrancy guard for forward: while a lookup on the target is running, a nested lookup that
     * comes back through this entity returns null instead of recursing.
     */
    private boolean resolving;

    public BlockState camouflage() { return camouflage; }

    /**
     * A null state clears the camouflage, so the renderer falls back to this block's own state;
     * the level check skips the client sync before the entity is placed.
     */
    public void camouflage(BlockState state) {
        camouflage = state; setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(HolderLookup.Provider registries) {
            // The update tag carries the full saved data and the type id, so it is never empty (an
            // empty one is skipped) and a cleared Target or Camouflage reaches the client renderer.
            return saveWithId(registries);
    }

    @Override
    public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
            return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    public TransvectorEntity(BlockPos pos, BlockState state) {
        super(ThaumicTinkererModern.TRANSVECTOR_ENTITY.get(), pos, state);
    }

    public BlockPos target() {
        return target;
    }

    @Override
    public boolean inRange(BlockPos pos) {
        // Accepts a 9x9x9 cube centred here, minus the centre; with this at (0,64,0), (4,60,-4) is
        // in range but (5,64,0) is not. Coordinates are widened to long so the subtraction cannot
        // overflow.
        return !pos.equals(worldPosition) && Math.abs((long) pos.getX() - worldPosition.getX()) <= 4
                && Math.abs((long) pos.getY() - worldPosition.getY()) <= 4
                && Math.abs((long) pos.getZ() - worldPosition.getZ()) <= 4;
    }

    @Override
    public boolean link(BlockPos pos) {
        if (level == null || !inRange(pos) || !level.hasChunkAt(pos)) return false;
        BlockEntity tile = level.getBlockEntity(pos);
        // Chaining to another transvector is refused, which keeps forwarding to a single hop.
        if (tile == null || tile instanceof TransvectorEntity) return false;
        target = pos.immutable();
        setChanged();
        // Pushes the new target to clients, then invalidates cached capabilities here so lookups
        // resolve against the new target rather than the old one.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        level.invalidateCapabilities(worldPosition);
        return true;
    }

    public <T, C> T forward(BlockCapability<T, C> capability, C context) {
        // Every condition is checked on each call because the target may have been unloaded,
        // replaced or left range since linking; any failure gives null.
        if (resolving || level == null || target == null || !inRange(target) || !level.hasChunkAt(target)) return null;
        BlockEntity tile = level.getBlockEntity(target);
        if (tile == null || tile instanceof TransvectorEntity) return null;
        resolving = true;
        try {
            return level.getCapability(capability, target, context);
        } finally {
            resolving = false;
        }
    }

    private IEssentiaTransport essentia() {
        // Same checks as forward, but without the guard, and a target lacking IEssentiaTransport
        // counts as absent. The delegating methods below then answer false, null or 0 and ignore
        // setSuction.
        if (level == null || target == null || !inRange(target) || !level.hasChunkAt(target)) return null;
        BlockEntity tile = level.getBlockEntity(target);
        return tile instanceof IEssentiaTransport transport && !(tile instanceof TransvectorEntity) ? transport : null;
    }

    @Override public boolean isConnectable(Direction face) { var t = essentia(); return t != null && t.isConnectable(face); }
    @Override public boolean canInputFrom(Direction face) { var t = essentia(); return t != null && t.canInputFrom(face); }
    @Override public boolean canOutputTo(Direction face) { var t = essentia(); return t != null && t.canOutputTo(face); }
    @Override public void setSuction(Aspect aspect, int amount) { var t = essentia(); if (t != null) t.setSuction(aspect, amount); }
    @Override public Aspect getSuctionType(Direction face) { var t = essentia(); return t == null ? null : t.getSuctionType(face); }
    @Override public int getSuctionAmount(Direction face) { var t = essentia(); return t == null ? 0 : t.getSuctionAmount(face); }
    @Override public int takeEssentia(Aspect aspect, int amount, Direction face) { var t = essentia(); return t == null ? 0 : t.takeEssentia(aspect, amount, face); }
    @Override public int addEssentia(Aspect aspect, int amount, Direction face) { var t = essentia(); return t == null ? 0 : t.addEssentia(aspect, amount, face); }
    @Override public Aspect getEssentiaType(Direction face) { var t = essentia(); return t == null ? null : t.getEssentiaType(face); }
    @Override public int getEssentiaAmount(Direction face) { var t = essentia(); return t == null ? 0 : t.getEssentiaAmount(face); }
    @Override public int getMinimumSuction() { var t = essentia(); return t == null ? 0 : t.getMinimumSuction(); }
    public boolean renderExtendedTube() { return false; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (target != null) tag.putLong("Target", target.asLong());
        if (camouflage != null) tag.put("Camouflage", NbtUtils.writeBlockState(camouflage));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Assigning null when a key is absent lets an update tag from an unlinked or uncamouflaged
        // entity clear stale client values.
        target = tag.contains("Target") ? BlockPos.of(tag.getLong("Target")) : null;
        camouflage = tag.contains("Camouflage")
                ? NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound("Camouflage"))
                : null;
    }
}
