/*
 * Builds a funnel above a hopper that faces east into a warded jar, at fixed coordinates, and
 * ticks the funnel by hand to check essentia transfer. A jar item holding 4 air must give exactly
 * one unit per tick. A filter for another aspect or a jar filled to 64 must receive nothing. The
 * checks also cover the bottom face exposing no item handler, slot validity, save/load of the
 * slot, and the research parent. Each failed check throws with a labelled message.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.EssentiaDevices;
import dev.dalmetec.tc4modern.WardedJarEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.neoforged.neoforge.capabilities.Capabilities;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchCategories;

final class FunnelAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: funnel " + label);
    }

    static void run(ServerLevel level) {
        var pos = new BlockPos(8, 250, 8);
        var hopper = pos.below();
        var target = hopper.east();
        // Clears leftovers from earlier runs so the fresh placements below create new block
        // entities.
        for (BlockPos p : new BlockPos[]{pos, hopper, target}) level.removeBlock(p, false);
        level.setBlockAndUpdate(hopper, Blocks.HOPPER.defaultBlockState()
                .setValue(HopperBlock.FACING, Direction.EAST));
        level.setBlockAndUpdate(target, EssentiaDevices.JAR.get().defaultBlockState());
        level.setBlockAndUpdate(pos, ThaumicTinkererModern.FUNNEL.get().defaultBlockState());
        FunnelEntity tile = (FunnelEntity) level.getBlockEntity(pos);
        WardedJarEntity jar = (WardedJarEntity) level.getBlockEntity(target);
        ItemStack item = new ItemStack(EssentiaDevices.JAR.get());
        AspectList aspects = new AspectList().add(Aspect.AIR, 4);
        // Writes the aspect list into the item's custom data, which is the form FunnelEntity.tick
        // reads.
        CustomData.update(DataComponents.CUSTOM_DATA, item, aspects::writeToNBT);
        tile.inventory.setStackInSlot(0, item);
        FunnelEntity.tick(level, pos, tile.getBlockState(), tile);
        // After one tick the jar holds 1 air and the item keeps 4 - 1 = 3.
        check(jar.state.amount == 1 && jar.state.aspect == Aspect.AIR, "one unit into target jar");
        AspectList left = new AspectList();
        left.readFromNBT(item.get(DataComponents.CUSTOM_DATA).copyTag());
        check(left.getAmount(Aspect.AIR) == 3, "source debited exactly one");
        // The empty target is relabelled FIRE, so the AIR unit still on the item must be refused.
        jar.state.aspectFilter = Aspect.FIRE; jar.state.aspect = null; jar.state.amount = 0;
        FunnelEntity.tick(level, pos, tile.getBlockState(), tile);
        check(jar.state.amount == 0, "target label respected");
        // The jar is set to 64 air, which the check treats as full, and the amount must stay at
        // 64.
        jar.state.aspectFilter = null; jar.state.aspect = Aspect.AIR; jar.state.amount = 64;
        FunnelEntity.tick(level, pos, tile.getBlockState(), tile);
        check(jar.state.amount == 64, "full jar preserved");
        // A null capability on the DOWN face means automation below the funnel gets no item
        // handler.
        check(level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN) == null, "bottom inaccessible");
        check(!tile.inventory.isItemValid(0, new ItemStack(Items.DIAMOND)), "automation only accepts jars");
        // A fresh entity loaded from the saved tag must hold a stack equal to `item`, including
        // its debited aspect data.
        var copy = new FunnelEntity(pos, tile.getBlockState());
        copy.loadWithComponents(tile.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        check(ItemStack.isSameItemSameComponents(copy.inventory.getStackInSlot(0), item), "jar state saved");
        // Empties the slot before the blocks are removed.
        tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
        for (BlockPos p : new BlockPos[]{pos, hopper, target}) level.removeBlock(p, false);
        check(ResearchCategories.getResearch("FUNNEL").parents[0].equals("BRIGHT_NITOR"),
                "research parent");
        System.out.println("TT FUNNEL AUDIT: ALL PASS (one-unit conservation, label/full jar, sided inventory, persistence)");
    }
}
