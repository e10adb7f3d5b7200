// Stand-in for Minecraft's AbstractContainerMenu (not the real class): only what this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Slots over containers, ints kept in step (data slots), and the stack the player carries on
 * the cursor. broadcastChanges tells the listeners what changed since the last call.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** Every int of the data is watched by broadcastChanges (index = order added). */
    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
        for (int i = 0; i < data.getCount(); i++) lastData.add(0);
    }

    public void addSlotListener(ContainerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            broadcastChanges();
        }
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public int getStateId() { return stateId; }

    /** Sends every changed slot and data value to the listeners. */
    public void broadcastChanges() { sync(false); }

    private void sync(boolean all) {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (all || !ItemStack.matches(lastSlots.get(i), now)) {
                lastSlots.set(i, now.copy());
                for (ContainerListener l : listeners) l.slotChanged(this, i, now);
            }
        }
        int index = 0;
        for (ContainerData data : dataSlots)
            for (int i = 0; i < data.getCount(); i++, index++) {
                int value = data.get(i);
                if (all || lastData.get(index) != value) {
                    lastData.set(index, value);
                    for (ContainerListener l : listeners) l.dataChanged(this, index, value);
                }
            }
    }

    /** Sends every slot and data value, changed or not. */
    public void broadcastFullState() { sync(true); }

    /** Client side of the data sync: the value for the index'th watched int. */
    public void setData(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.getCount()) {
                data.set(index, value);
                return;
            }
            index -= data.getCount();
        }
    }

    /** Client side of the slot sync. */
    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() { return carried; }

    /**
     * A click: PICKUP (button 0 all, 1 half or one), QUICK_MOVE (repeats quickMoveStack while
     * the slot keeps the same item), SWAP (with hotbar slot = button), THROW (drops from the
     * slot); a PICKUP outside the window drops the carried stack. Other types do nothing here.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.PICKUP && slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (type) {
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case PICKUP -> pickup(slot, button, player);
            case SWAP -> {
                var inventory = player.getInventory();
                ItemStack hotbar = inventory.getItem(button);
                ItemStack here = slot.getItem();
                if (hotbar.isEmpty() && here.isEmpty()) return;
                if (hotbar.isEmpty()) {
                    if (slot.mayPickup(player)) {
                        inventory.setItem(button, here);
                        slot.setByPlayer(ItemStack.EMPTY);
                        slot.onTake(player, here);
                    }
                } else if (slot.mayPlace(hotbar) && (here.isEmpty() || slot.mayPickup(player))
                        && hotbar.getCount() <= slot.getMaxStackSize(hotbar)) {
                    // This branch only swaps when the whole hotbar stack fits the slot's limit.
                    // When it is too large this stub leaves both stacks unchanged, unlike
                    // Minecraft, which places a split of it in the slot.
                    inventory.setItem(button, here);
                    slot.setByPlayer(hotbar);
                    if (!here.isEmpty()) slot.onTake(player, here);
                }
            }
            case THROW -> {
                if (carried.isEmpty() && slot.hasItem()) {
                    ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
                    player.drop(thrown, true);
                }
            }
            // CLONE, QUICK_CRAFT and PICKUP_ALL do nothing in this stub, while Minecraft handles
            // creative cloning, drag-splitting and double-click collecting.
            default -> { }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                carried = slot.safeTake(amount, Integer.MAX_VALUE, player);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = here;
                    slot.setByPlayer(carried);
                    carried = old;
                    slot.onTake(player, old);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                ItemStack taken = slot.safeTake(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                carried.grow(taken.getCount());
            }
        }
        slot.setChanged();
    }

    /** Gives the carried stack back to the player when the menu closes. */
    public void removed(Player player) {
        // This stub always puts the carried stack back into the inventory, unlike Minecraft, which
        // drops it instead when the player is dead or disconnected.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * Merges the stack into slots [start, end) (from the end if reverse): first into matching
     * stacks, then into empty slots. Returns whether anything moved; the stack shrinks by what moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int total = here.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
