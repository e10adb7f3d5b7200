package dev.dalmetec.ttmodern;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Warp gate management: menu slots 0-9 are the gate's pearls (two rows of five), 10-36 the main
 * inventory and 37-45 the hotbar. Button 0 toggles the gate lock.
 */
public final class WarpGateMenu extends AbstractContainerMenu {
    final WarpGateEntity gate;

    public WarpGateMenu(int id, Inventory inventory, WarpGateEntity gate) {
        super(WarpGateBlock.MENU.get(), id);
        this.gate = gate;
        for (int i = 0; i < 10; i++) addSlot(new SlotItemHandler(gate.inventory, i, 30 + i % 5 * 18, 34 + i / 5 * 18));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    /** The gate must still stand there, and the player be within 8 blocks of its centre. */
    @Override public boolean stillValid(Player player) {
        return gate.getLevel() != null && gate.getLevel().getBlockEntity(gate.getBlockPos()) == gate
                && player.distanceToSqr(Vec3.atCenterOf(gate.getBlockPos())) <= 64;
    }

    @Override public boolean clickMenuButton(Player player, int button) {
        if (button != 0 || !stillValid(player)) return false;
        gate.locked = !gate.locked;
        gate.changed();
        return true;
    }

    /** Gate slots go to the player inventory; player stacks go to the first free gate slot. */
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < 10 ? !moveItemStackTo(stack, 10, 46, true) : !moveItemStackTo(stack, 0, 10, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return copy;
    }
}
