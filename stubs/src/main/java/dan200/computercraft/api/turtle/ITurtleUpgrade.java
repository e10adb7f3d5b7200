// Stand-in for CC:Tweaked's ITurtleUpgrade (not the real interface): a tool or peripheral fitted to a turtle's side.
package dan200.computercraft.api.turtle;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.upgrades.UpgradeType;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface ITurtleUpgrade {
    /** The data-pack registry of upgrades, read from data/<namespace>/computercraft/turtle_upgrade/<id>.json. */
    ResourceKey<Registry<ITurtleUpgrade>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("computercraft", "turtle_upgrade"));

    static ResourceKey<ITurtleUpgrade> createKey(ResourceLocation id) {
        return ResourceKey.create(REGISTRY, id);
    }

    /** The registry of upgrade types; an upgrade's JSON names its type by id under "type". */
    static ResourceKey<Registry<UpgradeType<? extends ITurtleUpgrade>>> typeRegistry() {
        return ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("computercraft", "turtle_upgrade_type"));
    }

    UpgradeType<? extends ITurtleUpgrade> getType();

    TurtleUpgradeType getUpgradeType();

    /** The item that fits this upgrade and that comes back when it is taken off. */
    ItemStack getCraftingItem();

    default IPeripheral createPeripheral(ITurtleAccess turtle, TurtleSide side) { return null; }

    default TurtleCommandResult useTool(ITurtleAccess turtle, TurtleSide side, TurtleVerb verb, Direction direction) {
        return TurtleCommandResult.failure();
    }
}
