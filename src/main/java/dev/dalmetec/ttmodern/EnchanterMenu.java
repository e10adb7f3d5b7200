/*
 * Server-side container for the enchanter: it puts the block entity's tool slot, its second slot
 * and the player's inventory into one menu. It also syncs the process state to the client through
 * 47 integer data slots. Client button presses reach clickMenuButton, which turns them into start
 * or rank-change calls on the entity's EnchanterProcess and then pushes the block update. While
 * the process is working, the tool slot is locked and every selection change is refused.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ResearchProgress;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.SlotItemHandler;

import thaumcraft.api.aspects.Aspect;

public final class EnchanterMenu extends AbstractContainerMenu {
    final EnchanterEntity tile;
    /**
     * Fixed order of enchantment ids; a position in this list is the enchantment index used by the
     * data slots and by the button codes.
     */
    static final List<String> IDS = List.copyOf(EnchanterCosts.ENTRIES.keySet());
    private final ContainerData data;

    public EnchanterMenu(int id, Inventory inventory, EnchanterEntity tile) {
        super(ThaumicTinkererModern.ENCHANTER_MENU.get(), id);
        this.tile = tile;
        // The data layout is: slot 0 is the working flag, slots 1 to 40 hold the selected rank of
        // IDS entries 0 to 39, and slots 41 to 46 hold the collected amount of each primal aspect
        // in getPrimalAspects order. The server reads live tile state on each get, while the
        // client keeps plain values filled in by sync, so set does nothing here.
        data = inventory.player.level().isClientSide ? new SimpleContainerData(47) : new ContainerData() {
            @Override public int getCount() { return 47; }
            @Override public int get(int index) {
                if (index == 0) return tile.process.working() ? 1 : 0;
                if (index <= 40) return tile.process.selection.entries().getOrDefault(IDS.get(index - 1), 0);
                return tile.process.collected(Aspect.getPrimalAspects().get(index - 41));
            }
            @Override public void set(int index, int value) {}
        };
        addDataSlots(data);
        // Tool slot: while working, a tool can be neither placed nor taken out, which also blocks
        // shift-click out of it.
        addSlot(new SlotItemHandler(tile.inventory, 0, 6, 6) {
            @Override public boolean mayPlace(ItemStack stack) { return !working() && super.mayPlace(stack); }
            @Override public boolean mayPickup(Player player) { return !working(); }
        });
        addSlot(new SlotItemHandler(tile.inventory, 1, 6, 31));
        // Player slots take menu indexes 2 to 28 for the main inventory and 29 to 37 for the
        // hotbar.
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++)
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    public boolean working() {
        // Reads through the data slots, so on the server this is the live process flag and on the
        // client the last synced value.
        return data.get(0) != 0;
    }

    public int rank(int index) {
        return index >= 0 && index < 40 ? data.get(index + 1) : 0;
    }

    public int progress(int index) {
        return index >= 0 && index < 6 ? data.get(index + 41) : 0;
    }

    @Override public boolean stillValid(Player player) {
        // The menu stays usable only while this exact block entity is still at its position and
        // the player is within 8 blocks of the block centre (squared distance 64).
        return tile.getLevel() != null && tile.getLevel().getBlockEntity(tile.getBlockPos()) == tile
                && player.distanceToSqr(Vec3.atCenterOf(tile.getBlockPos())) <= 64;
    }

    @Override public boolean clickMenuButton(Player player, int button) {
        if (!stillValid(player) || !(player.level() instanceof ServerLevel level)) return false;
        // The largest code is 1 + 39 * 3 + 2 = 120, the decrease action of enchantment index 39,
        // so anything above it or below 0 is refused.
        if (working() || button < 0 || button > 120) return false;
        boolean changed;
        // Button 0 starts the process; the others encode 1 + enchantment index * 3 + action.
        if (button == 0) {
            changed = !tile.inventory.getStackInSlot(0).isEmpty() && tile.process.start();
        } else {
            int index = (button - 1) / 3;
            int action = (button - 1) % 3;
            String id = IDS.get(index);
            int rank = rank(index);
            // Action 0 toggles, action 1 raises and action 2 lowers, where -1 is passed instead of
            // a rank of zero. For example, button 1 + s * 3 with rank 0 asks for rank 1, and
            // button 2 + s * 3 with rank 1 asks for rank 2.
            int requested = action == 0 ? (rank > 0 ? -1 : 1) : action == 1 ? rank + 1 : (rank <= 1 ? -1 : rank - 1);
            changed = tile.process.change(level, tile.inventory.getStackInSlot(0),
                    ResearchProgress.completed(player.getPersistentData()), id, requested);
        }
        if (changed) {
            tile.setChanged();
            // Flag 3 sends the change to clients, and broadcastChanges pushes the new data slot
            // values to the open menu right away.
            level.sendBlockUpdated(tile.getBlockPos(), tile.getBlockState(), tile.getBlockState(), 3);
            broadcastChanges();
        }
        return changed;
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < 2) {
            // Tool-side slots move into the player inventory, filling from the hotbar end first.
            if (!moveItemStackTo(stack, 2, 38, true)) return ItemStack.EMPTY;
        } else {
            // Stacks the entity accepts in slot 1 go there; all others are offered to the tool
            // slot.
            int target = tile.inventory.isItemValid(1, stack) ? 1 : 0;
            if (!moveItemStackTo(stack, target, target + 1, false)) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return copy;
    }
}
