// Stand-in for NeoForge's ItemHandlerHelper (not the real class): only what this mod calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Inserts into each slot in turn until nothing is left; returns what did not fit. */
    public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty()) return stack;
        for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) stack = handler.insertItem(i, stack, simulate);
        return stack;
    }

    /** Tops up slots already holding the same item first, then fills empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty()) return stack;
        if (!stack.isStackable()) return insertItem(handler, stack, simulate);
        for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++)
            if (ItemStack.isSameItemSameComponents(handler.getStackInSlot(i), stack)) stack = handler.insertItem(i, stack, simulate);
        for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++)
            if (handler.getStackInSlot(i).isEmpty()) stack = handler.insertItem(i, stack, simulate);
        return stack;
    }
}
