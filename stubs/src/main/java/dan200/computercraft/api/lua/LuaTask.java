// Stand-in for CC:Tweaked's LuaTask (not the real interface): work queued for the main thread.
package dan200.computercraft.api.lua;

@FunctionalInterface
public interface LuaTask {
    Object[] execute() throws LuaException;
}
