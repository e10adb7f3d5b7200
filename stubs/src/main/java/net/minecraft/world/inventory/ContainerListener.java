// Stand-in for Minecraft's ContainerListener (not the real class): only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Told by broadcastChanges about every slot and data value that changed since the last call. */
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int index, int value);
}
