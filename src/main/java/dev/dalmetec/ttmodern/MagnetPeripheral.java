/*
 * Exposes one MagnetEntity to computers, with polarity stored in the block state, not the entity.
 * Writes pass through live(), so a peripheral kept after its block was broken or replaced changes
 * nothing.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

/** ComputerCraft peripheral for a magnet: type, target equality,
 * isPulling/setPulling, and the neighbouring redstone signal. */
public class MagnetPeripheral implements IPeripheral {
    protected final MagnetEntity tile;

    MagnetPeripheral(MagnetEntity tile) { this.tile = tile; }

    /**
     * True only while this exact tile is still the one the level holds at its position.
     */
    protected final boolean live() {
        var level = tile.getLevel();
        return level != null && !tile.isRemoved() && level.getBlockEntity(tile.getBlockPos()) == tile;
    }

    @Override public String getType() { return "tt_magnet"; }
    @Override public Object getTarget() { return tile; }
    /**
     * Equality is by tile instance, so a new entity at the same position gives an unequal
     * peripheral.
     */
    @Override public boolean equals(IPeripheral other) { return other instanceof MagnetPeripheral p && p.tile == tile; }

    @LuaFunction(mainThread = true)
    public final boolean isPulling() { return tile.getBlockState().getValue(MagnetBlock.PULLING); }

    @LuaFunction(mainThread = true)
    public final void setPulling(boolean pulling) {
        var level = tile.getLevel();
        if (live()) level.setBlock(tile.getBlockPos(), tile.getBlockState().setValue(MagnetBlock.PULLING, pulling), 3);
    }

    @LuaFunction(mainThread = true)
    public final int getSignal() { return tile.getLevel() == null ? 0 : tile.getLevel().getBestNeighborSignal(tile.getBlockPos()); }
}
