package dev.dalmetec.ttmodern;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Mob magnet filter menu: slot 0 is the soul mould slot, slots 1..36 the player's inventory
 * (main rows, then hotbar). Button 0 selects adults, button 1 babies.
 */
public final class MagnetMenu extends AbstractContainerMenu {
    final MagnetEntity tile;

    /** A null tile (no block entity at the client's position yet) gives a menu that is never valid. */
    public MagnetMenu(int id, Inventory inventory, MagnetEntity tile) {
        super(ThaumicTinkererModern.MAGNET_MENU.get(), id);
        this.tile = tile;
        addSlot(new SlotItemHandler(tile == null ? new ItemStackHandler(1) : tile.inventory, 0, 80, 35));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    /** The tile must still be the block entity at its position, within 8 blocks of the player. */
    static boolean near(Player player, BlockEntity tile) {
        return tile != null && tile.getLevel() != null && tile.getLevel().getBlockEntity(tile.getBlockPos()) == tile
                && player.distanceToSqr(Vec3.atCenterOf(tile.getBlockPos())) <= 64;
    }

    @Override public boolean stillValid(Player player) { return near(player, tile); }

    @Override public boolean clickMenuButton(Player player, int button) {
        if (!stillValid(player) || button < 0 || button > 1) return false;
        tile.adult = button == 0;
        tile.changed();
        return true;
    }

    /** The mould slot empties into the player's slots; a player stack goes into the mould slot if it fits. */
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
