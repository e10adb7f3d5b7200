package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;

/**
 * Aspect analyzer menu: slot 0 is the analyzer's stack, slots 1..36 the player's inventory (main
 * rows, then hotbar).
 */
public final class AspectAnalyzerMenu extends DeviceMenu {
    /** A null tile (no block entity at the client's position yet) gives a menu that is never valid. */
    public AspectAnalyzerMenu(int id, Inventory inventory, AspectAnalyzer.Entity tile) {
        super(AspectAnalyzer.MENU.get(), id, inventory, tile, tile == null ? null : tile.inventory);
    }

    /** The client's menu, for the analyzer at pos if the client has its block entity yet. */
    static AspectAnalyzerMenu client(int id, Inventory inventory, BlockPos pos) {
        return new AspectAnalyzerMenu(id, inventory,
                inventory.player.level().getBlockEntity(pos) instanceof AspectAnalyzer.Entity tile ? tile : null);
    }
}
