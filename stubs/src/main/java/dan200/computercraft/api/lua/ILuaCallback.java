// Stand-in for CC:Tweaked's ILuaCallback (not the real interface): resumes a yielded call with the event it waited for.
package dan200.computercraft.api.lua;

@FunctionalInterface
public interface ILuaCallback {
    MethodResult resume(Object[] args) throws LuaException;
}
