/*
 * Exposes the magnet tile's adult flag to ComputerCraft Lua scripts. Both calls run on the main
 * game thread, and the setter changes the flag and calls changed() only while live() holds.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.LuaFunction;

/**
 * CC peripheral for the mob magnet — adds getAdultSearch / setAdultSearch.
 */
public final class MobMagnetPeripheral
        extends MagnetPeripheral {

    MobMagnetPeripheral(
            MagnetEntity tile) {
        super(tile);
    }

    @LuaFunction(mainThread = true)
    public final boolean getAdultSearch() {
        return tile.adult;
    }

    @LuaFunction(mainThread = true)
    public final void setAdultSearch(
            boolean adult) {
        if (live()) {
            tile.adult = adult;
            tile.changed();
        }
    }
}
