// Stand-in for NeoForge's SlotItemHandler (not the real class): only what this mod calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot backed by one slot of an item handler instead of a container. */
public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(index, stack); }

    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(index); }

    @Override public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        setChanged();
    }

    @Override public void setChanged() {}

    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(index); }

    /** How many of the stack the slot would take, found by a simulated insert into the emptied slot. */
    @Override public int getMaxStackSize(ItemStack stack) {
        ItemStack max = stack.copyWithCount(stack.getMaxStackSize());
        IItemHandler handler = itemHandler;
        ItemStack current = handler.getStackInSlot(index);
        if (handler instanceof IItemHandlerModifiable modifiable) {
            modifiable.setStackInSlot(index, ItemStack.EMPTY);
            ItemStack rest = modifiable.insertItem(index, max, true);
            modifiable.setStackInSlot(index, current);
            return max.getCount() - rest.getCount();
        }
        ItemStack rest = handler.insertItem(index, max, true);
        return current.getCount() + max.getCount() - rest.getCount();
    }

    @Override public boolean mayPickup(Player player) { return !itemHandler.extractItem(index, 1, true).isEmpty(); }

    @Override public ItemStack remove(int amount) { return itemHandler.extractItem(index, amount, false); }
}
