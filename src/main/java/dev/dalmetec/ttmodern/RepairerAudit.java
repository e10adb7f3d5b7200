/*
 * Tests the repairer block with a direct tick loop: it places a repairer with an essentia tube to
 * its north and puts a damaged, custom-named diamond pickaxe in slot 0. The test sets the tube's
 * suction and essentia fields by hand, calls `RepairerEntity.tick` once and reads back the tool
 * damage and the tube amount. The checks cover repair rate per aspect, a suction limit, clamping
 * at zero and no cost when nothing is damaged. They also cover kept components, a save/load round
 * trip and the redstone signal, then remove both blocks and confirm the infusion recipe's items
 * resolve.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.EssentiaTubeEntity;
import dev.dalmetec.tc4modern.EssentiaTubes;
import dev.dalmetec.tc4modern.InfusionItemRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;

final class RepairerAudit {
    private static void check(boolean v,String m){ if(!v) throw new IllegalStateException("TT PORT AUDIT FAILED: repairer "+m); }
    static void run(ServerLevel level){
        // Both positions are cleared first so the placements below start from empty blocks.
        BlockPos pos=new BlockPos(8,260,8), source=pos.north(); level.removeBlock(pos,false); level.removeBlock(source,false);
        level.setBlockAndUpdate(pos,ThaumicTinkererModern.REPAIRER.get().defaultBlockState()); level.setBlockAndUpdate(source,EssentiaTubes.TUBE.get().defaultBlockState());
        RepairerEntity tile=(RepairerEntity)level.getBlockEntity(pos); EssentiaTubeEntity tube=(EssentiaTubeEntity)level.getBlockEntity(source);
        ItemStack tool=new ItemStack(Items.DIAMOND_PICKAXE); tool.setDamageValue(30); tool.set(DataComponents.CUSTOM_NAME,Component.literal("Restorer audit")); tile.inventory.setStackInSlot(0,tool);
        check(!tile.inventory.isItemValid(0,new ItemStack(Items.DIAMOND)),"reject nonrepairable item");
        // Each aspect offers one unit at suction 127, and the unit must be used up. The three
        // steps take the damage 30 → 22 (tool, 8) → 17 (craft, 5) → 14 (order, 3). `ticks` is set
        // to 9 before each direct `tick` call, so every call starts from the same counter.
        for(Aspect aspect:new Aspect[]{Aspect.TOOL,Aspect.CRAFT,Aspect.ORDER}){tube.state.suctionType=aspect;tube.state.suction=127;tube.state.essentiaType=aspect;tube.state.essentiaAmount=1;int old=tool.getDamageValue();tile.ticks=9;RepairerEntity.tick(level,pos,tile.getBlockState(),tile);check(tool.getDamageValue()==old-(aspect==Aspect.TOOL?8:aspect==Aspect.CRAFT?5:3)&&tube.state.essentiaAmount==0,"one unit repair cost "+aspect.getTag());}
        // At tube suction 128 the repairer must take nothing, leaving damage and the one unit
        // unchanged; suction then goes back to 127.
        tube.state.suctionType=Aspect.TOOL;tube.state.suction=128;tube.state.essentiaType=Aspect.TOOL;tube.state.essentiaAmount=1;int damage=tool.getDamageValue();tile.ticks=9;RepairerEntity.tick(level,pos,tile.getBlockState(),tile);check(tool.getDamageValue()==damage&&tube.state.essentiaAmount==1,"higher suction preserved");tube.state.suction=127;
        // Damage 2 with an 8-point tool unit must end at 0, not −6. The unit is then refilled, and
        // a tick on an undamaged tool must leave it in the tube.
        tool.setDamageValue(2);tile.ticks=9;RepairerEntity.tick(level,pos,tile.getBlockState(),tile);check(tool.getDamageValue()==0,"repair clamps zero");tube.state.essentiaAmount=1;tile.ticks=9;RepairerEntity.tick(level,pos,tile.getBlockState(),tile);check(tube.state.essentiaAmount==1,"undamaged consumes no essentia");
        check(tool.getHoverName().getString().equals("Restorer audit"),"custom components retained");
        // The saved tag is loaded into a new entity, and the slot item must match the live tool in
        // both item and components.
        CompoundTag saved=tile.saveWithoutMetadata(level.registryAccess());RepairerEntity copy=new RepairerEntity(pos,tile.getBlockState());copy.loadWithComponents(saved,level.registryAccess());check(ItemStack.isSameItemSameComponents(copy.inventory.getStackInSlot(0),tool),"item persistence");
        // Any damage, even 1, gives direct signal 15 upward; zero damage gives 0.
        tool.setDamageValue(1);check(tile.getBlockState().getDirectSignal(level,pos,Direction.UP)==15,"damaged signal 15");tool.setDamageValue(0);check(tile.getBlockState().getDirectSignal(level,pos,Direction.UP)==0,"repaired signal zero");
        // The slot is emptied before the blocks are removed. The recipe check only asks that none
        // of its ingredients resolve to air.
        tile.inventory.setStackInSlot(0,ItemStack.EMPTY);level.removeBlock(pos,false);level.removeBlock(source,false);var recipe=InfusionItemRecipes.all().stream().filter(r->r.key().equals("REPAIRER")).findFirst().orElseThrow();check(recipe.central().get()!=Items.AIR&&recipe.components().stream().allMatch(s->s.get()!=Items.AIR),"infusion ingredients resolve");
        System.out.println("TT REPAIRER AUDIT: ALL PASS (three repair rates, suction, conservation, components, persistence, signal)");
    }
}
