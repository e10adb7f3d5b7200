// Stand-in for CC:Tweaked's IArguments (not the real interface): the arguments of a Lua call, read with Lua's types.
package dan200.computercraft.api.lua;

import java.util.Map;

public interface IArguments {
    int count();

    /** The raw argument, or null past the end. */
    Object get(int index);

    default Object[] getAll() {
        Object[] all = new Object[count()];
        for (int i = 0; i < all.length; i++) all[i] = get(i);
        return all;
    }

    /** Marks the arguments as used after the call returns; a plain argument list stays valid anyway. */
    default IArguments escapes() { return this; }

    default double getDouble(int index) throws LuaException {
        if (!(get(index) instanceof Number n)) throw badArgument(index, "number", get(index));
        return n.doubleValue();
    }

    /** A finite number, truncated toward zero. */
    default long getLong(int index) throws LuaException {
        double value = getDouble(index);
        if (!Double.isFinite(value)) throw new LuaException("bad argument #" + (index + 1) + " (number has no integer representation)");
        return (long) value;
    }

    default int getInt(int index) throws LuaException {
        return (int) getLong(index);
    }

    default boolean getBoolean(int index) throws LuaException {
        if (!(get(index) instanceof Boolean b)) throw badArgument(index, "boolean", get(index));
        return b;
    }

    default String getString(int index) throws LuaException {
        if (!(get(index) instanceof String s)) throw badArgument(index, "string", get(index));
        return s;
    }

    default Map<?, ?> getTable(int index) throws LuaException {
        if (!(get(index) instanceof Map<?, ?> m)) throw badArgument(index, "table", get(index));
        return m;
    }

    /** The Lua type name of a Java value as it reaches Lua. */
    static String typeName(Object value) {
        if (value == null) return "nil";
        if (value instanceof Number) return "number";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof String) return "string";
        if (value instanceof Map<?, ?>) return "table";
        return "userdata";
    }

    static LuaException badArgument(int index, String expected, Object actual) {
        return new LuaException("bad argument #" + (index + 1) + " (" + expected + " expected, got " + typeName(actual) + ")");
    }
}
