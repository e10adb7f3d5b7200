/*
 * Places an aspect analyzer at the given position and checks its ComputerCraft peripheral and its
 * item capability against the tile itself. The first failed check throws IllegalStateException
 * carrying its label. Order matters: the empty answers are checked before 64 stone go in through
 * the capability, and the stored-item answers and the save-tag comparison come only after that.
 * The finally block clears the slot even when a check throws.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Runtime self-check of the aspect analyzer peripheral: type, target and identity on every face,
 * empty answers, answers that follow the stored item's aspects without touching the tile, and the
 * item capability. The slot is emptied before the caller restores the position.
 */
final class AspectAnalyzerAudit {
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("CC aspect analyzer " + label);
    }

    static void run(ServerLevel world, BlockPos at) {
        // Flag 3 notifies neighbours and sends the change to clients. The cast below relies on
        // this placement having created an Entity.
        world.setBlock(at, AspectAnalyzer.BLOCK.get().defaultBlockState(), 3);
        AspectAnalyzer.Entity tile = (AspectAnalyzer.Entity) world.getBlockEntity(at);
        try {
            var p = (ComputerCraftCompat.AnalyzerPeripheral) world.getCapability(PeripheralCapability.get(), at, Direction.UP);
            check(p != null && p.getType().equals("tt_aspectanalyzer") && p.getTarget() == tile, "native capability/type/target");
            // Every face, UP included, must yield a peripheral equal to the one fetched from UP.
            for (Direction side : Direction.values()) check(p.equals(world.getCapability(PeripheralCapability.get(), at, side)), "equal on every face");
            check(!p.hasItem() && !p.itemHasAspects() && p.getAspects().isEmpty() && p.getAspectCount().isEmpty(), "empty answers");

            IItemHandler items = world.getCapability(Capabilities.ItemHandler.BLOCK, at, Direction.UP);
            // insertItem returns the remainder, so an empty result means all 64 stone were
            // accepted. The count on the tile confirms they landed in slot 0.
            check(items != null && items.insertItem(0, new ItemStack(Items.STONE, 64), false).isEmpty()
                && tile.inventory.getStackInSlot(0).getCount() == 64, "item capability takes 64");
            Map<String, Integer> aspects = tile.aspects();
            CompoundTag before = tile.saveWithoutMetadata(world.registryAccess());
            Map<String, Double> counts = new LinkedHashMap<>();
            // The peripheral's counts compare as doubles, so each integer amount is converted, for
            // example 3 becomes 3.0. getAspects is compared only through its values, as a set
            // against the aspect tags. The check also requires stone to have at least one aspect.
            aspects.forEach((tag, amount) -> counts.put(tag, amount.doubleValue()));
            check(!aspects.isEmpty() && p.hasItem() && p.itemHasAspects() && p.getAspectCount().equals(counts)
                && new HashSet<>(p.getAspects().values()).equals(aspects.keySet()), "answers follow the stored item's aspects");
            // The tile is saved before and after the queries; equal tags show that the peripheral
            // calls changed no saved state.
            check(tile.saveWithoutMetadata(world.registryAccess()).equals(before), "queries leave the tile unchanged");
            System.out.println("TT ASPECT ANALYZER AUDIT: ALL PASS (native capability/type/target/identity,empty answers,stored item aspects,read-only queries,item capability)");
        } finally {
            tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
        }
    }
}
