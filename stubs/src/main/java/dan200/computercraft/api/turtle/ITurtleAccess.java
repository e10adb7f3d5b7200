// Stand-in for CC:Tweaked's ITurtleAccess (not the real interface): a turtle as its upgrades and programs see it.
package dan200.computercraft.api.turtle;

import dan200.computercraft.api.upgrades.UpgradeData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public interface ITurtleAccess {
    Level getLevel();

    BlockPos getPosition();

    int getFuelLevel();

    void setFuelLevel(int fuel);

    /** The turtle's 16 slots. */
    Container getInventory();

    ITurtleUpgrade getUpgrade(TurtleSide side);

    /** Fits the upgrade on that side, or removes it when null. */
    void setUpgrade(TurtleSide side, UpgradeData<ITurtleUpgrade> upgrade);
}
