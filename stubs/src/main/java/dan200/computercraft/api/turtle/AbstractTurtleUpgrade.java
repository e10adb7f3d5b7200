// Stand-in for CC:Tweaked's AbstractTurtleUpgrade (not the real class): the fixed parts of a turtle upgrade.
package dan200.computercraft.api.turtle;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractTurtleUpgrade implements ITurtleUpgrade {
    private final TurtleUpgradeType type;
    private final Component adjective;
    private final ItemStack stack;

    /** The adjective is a translation key. */
    protected AbstractTurtleUpgrade(TurtleUpgradeType type, String adjective, ItemStack stack) {
        this.type = type;
        this.adjective = Component.translatable(adjective);
        this.stack = stack;
    }

    @Override public final TurtleUpgradeType getUpgradeType() { return type; }

    @Override public final ItemStack getCraftingItem() { return stack.copy(); }
}
