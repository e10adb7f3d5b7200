package dev.dalmetec.ttmodern;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Mob magnet filter menu: slot 0 is the soul mould slot, slots 1..36 the player's inventory
 * (main rows, then hotbar). Button 0 selects adults, button 1 babies.
 */
public final class MagnetMenu extends DeviceMenu {
    final MagnetEntity tile;

    /** A null tile (no block entity at the client's position yet) gives a menu that is never valid. */
    public MagnetMenu(int id, Inventory inventory, MagnetEntity tile) {
        super(ThaumicTinkererModern.MAGNET_MENU.get(), id, inventory, tile, tile == null ? null : tile.inventory);
        this.tile = tile;
    }

    @Override public boolean clickMenuButton(Player player, int button) {
        if (!stillValid(player) || button < 0 || button > 1) return false;
        tile.adult = button == 0;
        tile.changed();
        return true;
    }
}
