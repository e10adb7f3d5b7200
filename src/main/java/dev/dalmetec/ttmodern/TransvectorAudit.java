/*
 * Self-test for the transvector interface. It builds a small scene high in the world and drives
 * the transvector's forwarded item, energy, fluid and essentia access through a chest, a spa and a
 * jar, throwing on the first failed expectation. run fetches the item, energy and fluid handlers
 * once and keeps using them while the linked target is removed, replaced or relinked, which checks
 * that they look the target up again on each call. The energy steps rely on the chest storage that
 * capabilities registers. run ends by clearing its blocks and checking the INTERFACE research
 * parent and the two arcane recipes.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.EssentiaDevices;
import dev.dalmetec.tc4modern.Hygiene;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;

final class TransvectorAudit {
    /**
     * Every expectation goes through here, so the first false one aborts run with its label and no
     * later step executes.
     */
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: transvector " + label);
    }

    /**
     * Each chest gets its own 1000-unit storage, exposed only on the UP side. The
     * energy numbers below assume it starts empty, and the DOWN-side check relies on chests giving
     * null there.
     */
    static void capabilities(RegisterCapabilitiesEvent event) {
        // Weak keys let a removed chest's storage be collected, while the same chest keeps getting
        // the same storage, so energy received in one call is still there on the next.
        Map<ChestBlockEntity, EnergyStorage> storages = new WeakHashMap<>();
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BlockEntityType.CHEST,
                (chest, side) -> side == Direction.UP ? storages.computeIfAbsent(chest, c -> new EnergyStorage(1000)) : null);
    }

    static void run(ServerLevel level) {
        var origin = new BlockPos(8, 240, 8);
        // target is four blocks east and must link, east(5) below must not, and outside is one
        // block west.
        var target = origin.east(4);
        var outside = origin.west();
        // Clearing all three positions first keeps a leftover block from an earlier run from
        // changing link or capability results.
        for (var pos : new BlockPos[] {origin, target, outside}) level.removeBlock(pos, false);
        level.setBlockAndUpdate(origin, ThaumicTinkererModern.INTERFACE.get().defaultBlockState());
        // The cast assumes the interface block creates a TransvectorEntity; the null check only
        // catches a missing entity.
        var transvector = (TransvectorEntity) level.getBlockEntity(origin);
        check(transvector != null, "block entity exists");
        level.setBlockAndUpdate(target, Blocks.CHEST.defaultBlockState());
        var chest = (ChestBlockEntity) level.getBlockEntity(target);
        check(transvector.link(target), "four-block link");
        check(!transvector.link(origin.east(5)), "range five rejected");
        check(!transvector.link(origin), "self rejected");

        // The query is made on the transvector's own position; a single chest has 27 slots, so
        // this count shows the call reached the chest.
        var items = level.getCapability(Capabilities.ItemHandler.BLOCK, origin, Direction.UP);
        check(items != null && items.getSlots() == 27, "remote chest capability");
        // Worked sequence on slot 0: a simulated insert of 3 leaves it empty, a real insert makes
        // it 3, a simulated extract of 2 keeps 3, and a real extract leaves 1.
        check(items.insertItem(0, new ItemStack(Items.DIAMOND, 3), true).isEmpty() && chest.getItem(0).isEmpty(),
                "simulation does not insert");
        check(items.insertItem(0, new ItemStack(Items.DIAMOND, 3), false).isEmpty()
                && chest.getItem(0).getCount() == 3, "real insert");
        check(items.extractItem(0, 2, true).getCount() == 2 && chest.getItem(0).getCount() == 3,
                "simulate extraction");
        check(items.extractItem(0, 2, false).getCount() == 2 && chest.getItem(0).getCount() == 1,
                "extract exactly two");

        // The chest storage starts at 0 of 1000: simulating 600 stores nothing, then 600 in and
        // 200 out leaves 400.
        var energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, origin, Direction.UP);
        check(energy.receiveEnergy(600, true) == 600 && energy.getEnergyStored() == 0, "energy simulation");
        check(energy.receiveEnergy(600, false) == 600 && energy.extractEnergy(200, false) == 200
                && energy.getEnergyStored() == 400, "energy transfer");
        // DOWN still yields a transvector handler, but the chest storage answers only UP, so that
        // handler has no target that can receive.
        check(!level.getCapability(Capabilities.EnergyStorage.BLOCK, origin, Direction.DOWN).canReceive(),
                "energy side restriction");

        // Stone is set before saving so that the reload checks the camouflage as well as the link.
        transvector.camouflage(Blocks.STONE.defaultBlockState());
        var saved = transvector.saveWithoutMetadata(level.registryAccess());
        // A fresh entity that is never placed in the level, so only the saved tag can supply its
        // target and disguise.
        var reloaded = new TransvectorEntity(origin, transvector.getBlockState());
        reloaded.loadWithComponents(saved, level.registryAccess());
        check(target.equals(reloaded.target()) && reloaded.camouflage().is(Blocks.STONE),
                "link and camouflage persistence");

        // energy and items were fetched before the removal; they drop to empty because they
        // resolve the target again instead of keeping the old chest.
        level.removeBlock(target, false);
        check(energy.getEnergyStored() == 0 && items.getSlots() == 0
                && items.extractItem(0, 64, false).isEmpty(), "cached handler cannot access removed chest");
        level.setBlockAndUpdate(outside, Blocks.CHEST.defaultBlockState());
        // outside is one block away, within range, and the items handler fetched earlier must now
        // reach the new chest there.
        check(transvector.link(outside), "relink");
        check(items.insertItem(0, new ItemStack(Items.GOLD_INGOT), false).isEmpty()
                && ((ChestBlockEntity) level.getBlockEntity(outside)).getItem(0).is(Items.GOLD_INGOT),
                "cached handler follows relink");

        level.setBlockAndUpdate(target, ThaumicTinkererModern.INTERFACE.get().defaultBlockState());
        // A link to another interface block must be refused.
        check(!transvector.link(target), "interface cycle rejected");
        // The spa replaces the chest at outside, and the transvector is relinked to it before any
        // fluid call.
        level.setBlockAndUpdate(outside, Hygiene.SPA.get().defaultBlockState());
        check(transvector.link(outside), "spa link");
        // Filling 500 in simulation leaves the tank empty; executing fills 500, and draining 200
        // must return exactly 200.
        var fluids = level.getCapability(Capabilities.FluidHandler.BLOCK, origin, Direction.NORTH);
        var water = new FluidStack(Fluids.WATER, 500);
        check(fluids.fill(water, IFluidHandler.FluidAction.SIMULATE) == 500 && fluids.getFluidInTank(0).isEmpty(),
                "fluid simulation");
        check(fluids.fill(water, IFluidHandler.FluidAction.EXECUTE) == 500
                && fluids.getFluidInTank(0).getAmount() == 500, "fluid fill");
        check(fluids.drain(200, IFluidHandler.FluidAction.EXECUTE).getAmount() == 200, "fluid drain");
        // The spa gives no fluid handler on UP, so the forwarded handler for that side reports no
        // tanks.
        check(level.getCapability(Capabilities.FluidHandler.BLOCK, origin, Direction.UP).getTanks() == 0,
                "fluid side restriction");

        // The jar replaces the spa; essentia goes through methods on the transvector entity rather
        // than through a capability.
        level.setBlockAndUpdate(outside, EssentiaDevices.JAR.get().defaultBlockState());
        check(transvector.link(outside), "jar link");
        // Adding 8 air on UP stores 8, DOWN accepts nothing, and taking 3 leaves 5.
        check(transvector.addEssentia(Aspect.AIR, 8, Direction.UP) == 8
                && transvector.getEssentiaAmount(Direction.UP) == 8, "essentia insertion");
        check(transvector.addEssentia(Aspect.AIR, 1, Direction.DOWN) == 0, "essentia side restriction");
        check(transvector.takeEssentia(Aspect.AIR, 3, Direction.UP) == 3
                && transvector.getEssentiaAmount(Direction.UP) == 5, "essentia extraction");
        // The fluid handler fetched for the spa now finds no fluid target behind the jar and
        // reports zero tanks.
        check(fluids.getTanks() == 0, "cached fluid handler follows new nonfluid target");

        for (var pos : new BlockPos[] {origin, target, outside}) level.removeBlock(pos, false);

        check(ResearchCategories.getResearch("INTERFACE").parents[0].equals("DARK_QUARTZ"), "research parent");
        for (var key : new String[] {"INTERFACE", "INTERFACE1"}) {
            // orElseThrow aborts the audit with an exception if a recipe key is absent.
            var recipe = ArcaneRecipes.entries().stream().filter(r -> r.key().equals(key))
                    .findFirst().orElseThrow();
            // Each ingredient becomes a copy of its first accepted item, and empty ingredients
            // become empty stacks, giving one grid that ought to match.
            var grid = recipe.ingredients().stream()
                    .map(i -> i.isEmpty() ? ItemStack.EMPTY : i.getItems()[0].copy()).toList();
            // The same grid must match with INTERFACE researched and fail with no research, so the
            // recipe is gated on it.
            check(recipe.matches(grid, Set.of("INTERFACE")), "arcane recipe " + key);
            check(!recipe.matches(grid, Set.of()), "research gate " + key);
        }
        System.out.println("TT TRANSVECTOR AUDIT: ALL PASS (range, persistence, cached inventory relink, "
                + "simulation, cycles, research)");
    }
}
