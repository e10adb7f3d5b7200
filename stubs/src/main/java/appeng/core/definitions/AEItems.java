// Stand-in for AE2's AEItems (not the real class): only what this mod calls.
package appeng.core.definitions;

import appeng.items.storage.SpatialStorageCellItem;

import net.minecraft.world.item.Item;

public final class AEItems {
    /** The 2³ spatial storage cell: stores a region of up to 2 blocks on each axis. */
    public static final ItemDefinition<SpatialStorageCellItem> SPATIAL_CELL2 =
            new ItemDefinition<>(() -> new SpatialStorageCellItem(new Item.Properties().stacksTo(1), 2));

    private AEItems() {}
}
