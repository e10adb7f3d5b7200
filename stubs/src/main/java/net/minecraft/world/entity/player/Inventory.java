// Stand-in for Minecraft's Inventory (not the real class): only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: slots 0-35 main (0-8 the hotbar), 36-39 armor (feet first), 40 offhand,
 * and the selected hotbar slot.
 */
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public net.minecraft.network.chat.Component getDisplayName() { return net.minecraft.network.chat.Component.translatable("container.inventory"); }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    /** First empty main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** The selected slot, then the offhand, then the main slots, holding a same-item stack with room; or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack here, ItemStack stack) {
        return !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && here.isStackable()
                && here.getCount() < getMaxStackSize(here);
    }

    /** Adds as much of the stack as fits (the stack shrinks by that); true if all of it went in. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isDamaged() || !stack.isStackable()) {
            if (slot == -1) slot = getFreeSlot();
            if (slot < 0) return false;
            items.set(slot, stack.copyAndClear());
            setChanged();
            return true;
        }
        int before;
        do {
            before = stack.getCount();
            int target = slot == -1 ? getSlotWithRemainingSpace(stack) : slot;
            if (target == -1) target = getFreeSlot();
            if (target == -1) break;
            ItemStack here = getItem(target);
            if (here.isEmpty()) {
                here = stack.copyWithCount(0);
                setItem(target, here);
            }
            int moved = Math.min(stack.getCount(), getMaxStackSize(stack) - here.getCount());
            here.grow(moved);
            stack.shrink(moved);
            if (slot != -1) break;
        } while (!stack.isEmpty() && stack.getCount() < before);
        setChanged();
        // True only when the whole stack went in; the game returns true when any of it moved, and
        // empties the stack for creative players.
        return stack.isEmpty();
    }

    /** Adds the stack; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    private NonNullList<ItemStack> compartment(int slot) {
        if (slot < 36) return items;
        return slot < 40 ? armor : offhand;
    }

    private int inCompartment(int slot) {
        if (slot < 36) return slot;
        return slot < 40 ? slot - 36 : slot - 40;
    }

    @Override public int getContainerSize() { return 41; }

    @Override public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty()) return false;
        return true;
    }

    @Override public ItemStack getItem(int slot) {
        return slot >= 0 && slot < 41 ? compartment(slot).get(inCompartment(slot)) : ItemStack.EMPTY;
    }

    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack here = getItem(slot);
        return here.isEmpty() || amount <= 0 ? ItemStack.EMPTY : here.split(amount);
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack here = getItem(slot);
        if (slot >= 0 && slot < 41) compartment(slot).set(inCompartment(slot), ItemStack.EMPTY);
        return here;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < 41) compartment(slot).set(inCompartment(slot), stack);
        setChanged();
    }

    @Override public int countItem(Item item) {
        int count = 0;
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (s.is(item)) count += s.getCount();
        return count;
    }

    /** Ticks every stack's item (inventoryTick), as the player's tick does. */
    public void tick() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++)
                if (!list.get(i).isEmpty()) list.get(i).inventoryTick(player.level(), player, i, selected == i && list == items);
    }

    /**
     * Does nothing here; the game's inventory counts each change.
     */
    @Override public void setChanged() {}

    @Override public boolean stillValid(Player player) { return !this.player.isRemoved() && player.distanceToSqr(this.player) <= 64.0; }

    @Override public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
    }

    /** Appends each stack as a compound with "Slot": main 0-35, armor 100-103, offhand 150. */
    public ListTag save(ListTag list) {
        for (int i = 0; i < 41; i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag tag = new CompoundTag();
            tag.putByte("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            list.add(stack.save(player.registryAccess(), tag));
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parse(player.registryAccess(), tag).orElse(ItemStack.EMPTY);
            if (slot < 36) items.set(slot, stack);
            else if (slot >= 100 && slot < 104) armor.set(slot - 100, stack);
            else if (slot == 150) offhand.set(0, stack);
        }
    }
}
