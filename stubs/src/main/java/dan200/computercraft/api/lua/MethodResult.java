// Stand-in for CC:Tweaked's MethodResult (not the real class): values returned to Lua, or a yield with a callback.
package dan200.computercraft.api.lua;

public final class MethodResult {
    private final Object[] result;
    private final ILuaCallback callback;

    private MethodResult(Object[] result, ILuaCallback callback) {
        this.result = result;
        this.callback = callback;
    }

    /** Returns the given values (an array argument is spread into several values). */
    public static MethodResult of(Object... values) {
        return new MethodResult(values == null ? new Object[]{null} : values, null);
    }

    /** Yields with the given arguments; the callback gets the values the coroutine is resumed with. */
    public static MethodResult yield(Object[] arguments, ILuaCallback callback) {
        return new MethodResult(arguments, callback);
    }

    /**
     * Waits for an event named filter (any event when null); other events keep waiting, and a
     * "terminate" event ends the call with "Terminated".
     */
    public static MethodResult pullEvent(String filter, ILuaCallback callback) {
        return MethodResult.yield(new Object[]{filter}, event -> {
            if (event.length > 0 && "terminate".equals(event[0])) throw new LuaException("Terminated");
            return filter == null || event.length > 0 && filter.equals(event[0])
                    ? callback.resume(event) : pullEvent(filter, callback);
        });
    }

    /** The values returned, or the arguments of the yield. */
    public Object[] getResult() { return result; }

    /** Null unless this result yields. */
    public ILuaCallback getCallback() { return callback; }
}
