package dev.dalmetec.ttmodern;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Animation tablet menu: slot 0 is the tablet's tool, slots 1..36 the player's inventory (main
 * rows, then hotbar). Button 0 toggles redstone control, 1 selects left click, 2 right click.
 */
public final class AnimationTabletMenu extends DeviceMenu {
    final AnimationTabletEntity tile;

    /** A null tile (no block entity at the client's position yet) gives a menu that is never valid. */
    public AnimationTabletMenu(int id, Inventory inventory, AnimationTabletEntity tile) {
        super(ThaumicTinkererModern.ANIMATION_TABLET_MENU.get(), id, inventory, tile, tile == null ? null : tile.inventory);
        this.tile = tile;
    }

    /** Buttons act only on the server's check of stillValid; other ids are refused. */
    @Override public boolean clickMenuButton(Player player, int button) {
        if (!stillValid(player)) return false;
        switch (button) {
            case 0 -> tile.redstone = !tile.redstone;
            case 1 -> tile.leftClick = true;
            case 2 -> tile.leftClick = false;
            default -> { return false; }
        }
        tile.changed();
        return true;
    }
}
