/*
 * Adapts one animation tablet block entity to ComputerCraft. Getters read the tablet's fields
 * directly. Setters and trigger act only while live() holds, so a peripheral left over from a
 * removed or replaced tablet changes nothing.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/** ComputerCraft peripheral exposing the animation tablet to Lua as tt_animationTablet. */
public final class AnimationTabletPeripheral implements IPeripheral {
    private final AnimationTabletEntity tile;
    AnimationTabletPeripheral(AnimationTabletEntity tile) { this.tile = tile; }
    /**
     * True only while the level exists, the tablet is not removed and its position still holds
     * this exact instance.
     */
    private boolean live() { Level level = tile.getLevel(); return level != null && !tile.isRemoved() && level.getBlockEntity(tile.getBlockPos()) == tile; }
    @Override public String getType() { return "tt_animationTablet"; }
    public Object getTarget() { return tile; }
    /**
     * Equality follows the wrapped tablet, not the wrapper, so wrappers fetched from different
     * faces compare equal.
     */
    @Override public boolean equals(IPeripheral other) { return other instanceof AnimationTabletPeripheral p && p.tile == tile; }
    @LuaFunction(mainThread = true) public final boolean getRedstone() { return tile.redstone; }
    @LuaFunction(mainThread = true) public final void setRedstone(boolean value) { if (live()) { tile.redstone = value; tile.changed(); } }
    @LuaFunction(mainThread = true) public final boolean getLeftClick() { return tile.leftClick; }
    @LuaFunction(mainThread = true) public final void setLeftClick(boolean value) { if (live()) { tile.leftClick = value; tile.changed(); } }
    /**
     * Subtracts 2 from the facing's 3D data value, giving north 0, south 1, west 2 and east 3.
     */
    @LuaFunction(mainThread = true) public final int getRotation() { return tile.facing().get3DDataValue() - 2; }
    @LuaFunction(mainThread = true) public final void setRotation(double value) throws LuaException {
        // The cast truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0; NaN would also cast
        // to 0, which is why finiteness is checked on the raw value.
        int rotation = (int) value;
        if (!Double.isFinite(value) || rotation < 0 || rotation > 3) throw new LuaException("Invalid value: " + rotation + '.');
        if (live()) tile.getLevel().setBlock(tile.getBlockPos(), tile.getBlockState().setValue(AnimationTabletBlock.FACING, Direction.from3DDataValue(rotation + 2)), 3);
    }
    @LuaFunction(mainThread = true) public final boolean hasItem() { return !tile.inventory.getStackInSlot(0).isEmpty(); }
    /**
     * Short-circuit keeps a stale peripheral from calling trigger on the old tablet.
     */
    @LuaFunction(mainThread = true) public final boolean trigger() { return live() && tile.trigger(); }
}
