// Stand-in for CC:Tweaked's IPeripheral (not the real interface): a block's face that computers can call.
package dan200.computercraft.api.peripheral;

import java.util.Set;

public interface IPeripheral {
    String getType();

    default Set<String> getAdditionalTypes() { return Set.of(); }

    /** Called when a computer starts using this peripheral. */
    default void attach(IComputerAccess computer) {}

    /** Called when a computer stops using this peripheral. */
    default void detach(IComputerAccess computer) {}

    /** The object this peripheral wraps (for example its block entity), or null. */
    default Object getTarget() { return null; }

    /** Whether the other peripheral is the same one, so a computer need not re-attach. */
    boolean equals(IPeripheral other);
}
