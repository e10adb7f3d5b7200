// Stand-in for CC:Tweaked's MethodSupplier (not the real interface): finds the Lua-callable methods of an object.
package dan200.computercraft.core.methods;

import java.util.Map;

public interface MethodSupplier<T> {
    /** The object's methods by Lua name. */
    Map<String, T> getSelfMethods(Object object);
}
