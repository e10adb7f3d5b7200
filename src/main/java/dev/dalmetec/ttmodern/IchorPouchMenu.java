package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

/**
 * Ichor pouch inventory: menu slots 0-116 are the pouch (13 columns, 9 rows), 117-143 the main
 * inventory and 144-152 the hotbar. A pouch held in the selected hotbar slot cannot be moved while
 * open, and on close the server writes the slots back into it.
 */
public final class IchorPouchMenu extends AbstractContainerMenu {
    static final Supplier<MenuType<IchorPouchMenu>> MENU = KamiRegistries.MENUS.register("ichor_pouch",
            () -> IMenuTypeExtension.create((id, inventory, buf) -> new IchorPouchMenu(id, inventory)));

    /** The server's pouch stack; EMPTY on the client, whose slots are filled by menu sync. */
    private final ItemStack pouch;
    private final SimpleContainer container = new SimpleContainer(IchorPouch.SIZE);

    /** Client side. */
    IchorPouchMenu(int id, Inventory inventory) { this(id, inventory, ItemStack.EMPTY); }

    IchorPouchMenu(int id, Inventory inventory, ItemStack pouch) {
        super(MENU.get(), id);
        this.pouch = pouch;
        if (!pouch.isEmpty()) {
            List<ItemStack> items = IchorPouch.contents(pouch);
            for (int i = 0; i < items.size(); i++) container.setItem(i, items.get(i));
        }
        for (int i = 0; i < IchorPouch.SIZE; i++) addSlot(new Slot(container, i, 8 + i % 13 * 18, 8 + i / 13 * 18));
        boolean lockSelected = inventory.getSelected().getItem() instanceof IchorPouch;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 48 + column * 18, 174 + row * 18));
        for (int column = 0; column < 9; column++)
            addSlot(column == inventory.selected && lockSelected ? new Slot(inventory, column, 48 + column * 18, 232) {
                @Override public boolean mayPickup(Player player) { return false; }
                @Override public boolean mayPlace(ItemStack stack) { return false; }
            } : new Slot(inventory, column, 48 + column * 18, 232));
    }

    /** Loads the class, which queues MENU. */
    static void init() { }

    /** Number-key and offhand swaps may not move the open pouch out of the hand that holds it. */
    @Override public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.SWAP) {
            ItemStack source = button == Inventory.SLOT_OFFHAND ? player.getOffhandItem()
                    : button >= 0 && button < 9 ? player.getInventory().getItem(button) : ItemStack.EMPTY;
            if (pouch.isEmpty() ? source.getItem() instanceof IchorPouch : source == pouch) return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override public boolean stillValid(Player player) {
        return pouch.isEmpty() || player.getMainHandItem() == pouch || player.getOffhandItem() == pouch;
    }

    /** Pouch slots go to the player inventory; player stacks go to the first pouch slots that take them. */
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        int size = IchorPouch.SIZE;
        if (index < size ? !moveItemStackTo(stack, size, slots.size(), true) : !moveItemStackTo(stack, 0, size, false))
            return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return copy;
    }

    @Override public void removed(Player player) {
        super.removed(player);
        if (pouch.isEmpty()) return;
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < IchorPouch.SIZE; i++) items.add(container.getItem(i));
        IchorPouch.store(pouch, items);
    }
}
