package dev.dalmetec.ttmodern;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * A one-slot device menu: slot 0 is the device's slot, slots 1..36 the player's inventory (main
 * rows, then hotbar). A null device (no block entity at the client's position yet) gives a menu
 * that is never valid.
 */
abstract class DeviceMenu extends AbstractContainerMenu {
    private final BlockEntity device;

    DeviceMenu(MenuType<?> type, int id, Inventory inventory, BlockEntity device, IItemHandler slot) {
        super(type, id);
        this.device = device;
        addSlot(new SlotItemHandler(device == null ? new ItemStackHandler(1) : slot, 0, 80, 35));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    /** The device must still be the block entity at its position, within 8 blocks of the player. */
    @Override public boolean stillValid(Player player) {
        return device != null && device.getLevel() != null && device.getLevel().getBlockEntity(device.getBlockPos()) == device
                && player.distanceToSqr(Vec3.atCenterOf(device.getBlockPos())) <= 64;
    }

    /** The device slot empties into the player's slots; a player stack goes into the device slot if it fits. */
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
