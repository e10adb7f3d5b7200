package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Aspect analyzer menu: slot 0 is the analyzer's stack, slots 1..36 the player's inventory (main
 * rows, then hotbar).
 */
public final class AspectAnalyzerMenu extends AbstractContainerMenu {
    final AspectAnalyzer.Entity tile;

    /** A null tile (no block entity at the client's position yet) gives a menu that is never valid. */
    public AspectAnalyzerMenu(int id, Inventory inventory, AspectAnalyzer.Entity tile) {
        super(AspectAnalyzer.MENU.get(), id);
        this.tile = tile;
        addSlot(new SlotItemHandler(tile == null ? new ItemStackHandler(1) : tile.inventory, 0, 80, 35));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    /** The client's menu, for the analyzer at pos if the client has its block entity yet. */
    static AspectAnalyzerMenu client(int id, Inventory inventory, BlockPos pos) {
        return new AspectAnalyzerMenu(id, inventory,
                inventory.player.level().getBlockEntity(pos) instanceof AspectAnalyzer.Entity tile ? tile : null);
    }

    @Override public boolean stillValid(Player player) { return MagnetMenu.near(player, tile); }

    /** The analyzer slot empties into the player's slots; a player stack goes into the analyzer slot. */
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
