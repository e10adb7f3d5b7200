// Stand-in for CC:Tweaked's PeripheralMethod (not the real interface): one callable method of a peripheral.
package dan200.computercraft.core.methods;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;

@FunctionalInterface
public interface PeripheralMethod {
    MethodResult apply(Object target, ILuaContext context, IComputerAccess computer, IArguments args) throws LuaException;
}
