// Stand-in for CC:Tweaked's ObjectArguments (not the real class): arguments held in a Java array.
package dan200.computercraft.api.lua;

import java.util.List;

public final class ObjectArguments implements IArguments {
    private final Object[] args;

    public ObjectArguments(Object... args) {
        this.args = args == null ? new Object[0] : args.clone();
    }

    public ObjectArguments(List<?> args) {
        this(args.toArray());
    }

    @Override public int count() { return args.length; }

    @Override public Object get(int index) { return index >= 0 && index < args.length ? args[index] : null; }
}
