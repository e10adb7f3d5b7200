// Stand-in helper of the base mod (not a real class of it): a block entity with a few item slots.
package dev.dalmetec.tc4modern;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Slots saved as "Slot<i>" item tags. */
public abstract class SlotTile extends BlockEntity {
    private final ItemStack[] slots;

    protected SlotTile(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        slots = new ItemStack[size];
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
        setChanged();
    }

    public void clearContent() {
        Arrays.fill(slots, ItemStack.EMPTY);
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        for (int i = 0; i < slots.length; i++) if (!slots[i].isEmpty()) tag.put("Slot" + i, slots[i].save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (int i = 0; i < slots.length; i++) slots[i] = ItemStack.parseOptional(registries, tag.getCompound("Slot" + i));
    }
}
