package dev.dalmetec.ttmodern;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Animation tablet menu: slot 0 is the tablet's tool, slots 1..36 the player's inventory (main
 * rows, then hotbar). Button 0 toggles redstone control, 1 selects left click, 2 right click.
 */
public final class AnimationTabletMenu extends AbstractContainerMenu {
    final AnimationTabletEntity tile;

    /** A null tile (no block entity at the client's position yet) gives a menu that is never valid. */
    public AnimationTabletMenu(int id, Inventory inventory, AnimationTabletEntity tile) {
        super(ThaumicTinkererModern.ANIMATION_TABLET_MENU.get(), id);
        this.tile = tile;
        addSlot(new SlotItemHandler(tile == null ? new ItemStackHandler(1) : tile.inventory, 0, 80, 35));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    @Override public boolean stillValid(Player player) { return MagnetMenu.near(player, tile); }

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

    /** The tool slot empties into the player's slots; a player stack goes into the tool slot if it fits. */
    @Override public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index == 0 ? !moveItemStackTo(stack, 1, 37, true) : !moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return copy;
    }
}
