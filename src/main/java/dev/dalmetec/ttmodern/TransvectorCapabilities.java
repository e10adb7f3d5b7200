/*
 * Builds the item, fluid and energy handlers a transvector exposes on a given side. Each handler
 * is a thin wrapper that asks tile.forward for the matching capability of the linked target on
 * every call. A handler held by someone else therefore keeps working after the target is removed,
 * replaced or relinked. With no target it behaves as an empty handler with zero slots, tanks or
 * energy.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

final class TransvectorCapabilities {
    static IItemHandler items(TransvectorEntity tile, Direction side) {
        return new IItemHandler() {
            // Deliberately not cached: resolving on each call is what keeps a stored handler
            // correct after a relink.
            private IItemHandler target() {
                return tile.forward(Capabilities.ItemHandler.BLOCK, side);
            }

            public int getSlots() {
                // Each method reads the target once and uses that one instance for both its bounds
                // check and its call.
                var target = target();
                return target == null ? 0 : target.getSlots();
            }

            public ItemStack getStackInSlot(int slot) {
                var target = target();
                return valid(target, slot) ? target.getStackInSlot(slot) : ItemStack.EMPTY;
            }

            public ItemStack insertItem(int slot, ItemStack stack, boolean sim) {
                var target = target();
                // With no target or an out-of-range slot the whole stack is returned, which means
                // nothing was inserted.
                return valid(target, slot) ? target.insertItem(slot, stack, sim) : stack;
            }

            public ItemStack extractItem(int slot, int amount, boolean sim) {
                var target = target();
                return valid(target, slot) ? target.extractItem(slot, amount, sim) : ItemStack.EMPTY;
            }

            public int getSlotLimit(int slot) {
                var target = target();
                return valid(target, slot) ? target.getSlotLimit(slot) : 0;
            }

            public boolean isItemValid(int slot, ItemStack stack) {
                var target = target();
                return valid(target, slot) && target.isItemValid(slot, stack);
            }

            // Slots are checked against the current target because numbers from an earlier target
            // may exceed it; for example, slot 26 of a chest becomes invalid once a smaller
            // inventory is linked.
            private boolean valid(IItemHandler target, int slot) {
                return target != null && slot >= 0 && slot < target.getSlots();
            }
        };
    }

    static IFluidHandler fluids(TransvectorEntity tile, Direction side) {
        return new IFluidHandler() {
            private IFluidHandler target() {
                return tile.forward(Capabilities.FluidHandler.BLOCK, side);
            }

            public int getTanks() {
                var target = target();
                return target == null ? 0 : target.getTanks();
            }

            public FluidStack getFluidInTank(int tank) {
                var target = target();
                return valid(target, tank) ? target.getFluidInTank(tank) : FluidStack.EMPTY;
            }

            public int getTankCapacity(int tank) {
                var target = target();
                return valid(target, tank) ? target.getTankCapacity(tank) : 0;
            }

            public boolean isFluidValid(int tank, FluidStack stack) {
                var target = target();
                return valid(target, tank) && target.isFluidValid(tank, stack);
            }

            // fill and both drains take no tank index, so only a missing target needs handling,
            // and the target's own rules decide the amount.
            public int fill(FluidStack resource, FluidAction action) {
                var target = target();
                return target == null ? 0 : target.fill(resource, action);
            }

            public FluidStack drain(FluidStack resource, FluidAction action) {
                var target = target();
                return target == null ? FluidStack.EMPTY : target.drain(resource, action);
            }

            public FluidStack drain(int maxDrain, FluidAction action) {
                var target = target();
                return target == null ? FluidStack.EMPTY : target.drain(maxDrain, action);
            }

            // Same bounds rule as the item wrapper, checked against the current target's tank
            // count.
            private boolean valid(IFluidHandler target, int tank) {
                return target != null && tank >= 0 && tank < target.getTanks();
            }
        };
    }

    static IEnergyStorage energy(TransvectorEntity tile, Direction side) {
        return new IEnergyStorage() {
            private IEnergyStorage target() {
                return tile.forward(Capabilities.EnergyStorage.BLOCK, side);
            }

            // Returning 0 with no target tells the caller that no energy moved.
            public int receiveEnergy(int amount, boolean sim) {
                var target = target();
                return target == null ? 0 : target.receiveEnergy(amount, sim);
            }

            public int extractEnergy(int amount, boolean sim) {
                var target = target();
                return target == null ? 0 : target.extractEnergy(amount, sim);
            }

            public int getEnergyStored() {
                var target = target();
                return target == null ? 0 : target.getEnergyStored();
            }

            public int getMaxEnergyStored() {
                var target = target();
                return target == null ? 0 : target.getMaxEnergyStored();
            }

            // Both flags are false with no target, so callers see a storage that neither accepts
            // nor gives energy.
            public boolean canExtract() {
                var target = target();
                return target != null && target.canExtract();
            }

            public boolean canReceive() {
                var target = target();
                return target != null && target.canReceive();
            }
        };
    }
}
