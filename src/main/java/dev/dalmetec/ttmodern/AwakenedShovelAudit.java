/*
 * Runs a server-side self-test of the awakened shovel. A creative fake player breaks a dirt patch
 * in each of three modes and sneak-uses to cycle them. Both shovels and the Kami axe are then used
 * on grass and an oak log and must leave them unchanged. Last, the ICHOR_SHOVEL_GEM infusion
 * recipe and its costs are checked. Failures throw IllegalStateException, and the finally block
 * restores every saved block and discards the player either way.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.aspects.Aspect;

final class AwakenedShovelAudit {
    /**
     * A false condition becomes an IllegalStateException carrying the label, so the first failing
     * check stops run before the later steps.
     */
    static void check(boolean ok,String label){if(!ok)throw new IllegalStateException("TT awakened shovel: "+label);}    static void run(MinecraftServer server){
        // A random UUID gives each run a fresh profile; creative mode is set before any block is
        // broken.
        ServerLevel level=server.overworld();FakePlayer p=new FakePlayer(level,new GameProfile(UUID.randomUUID(),"PickAudit"));p.setGameMode(GameType.CREATIVE);
        // This stack is read for its mode after each sneak-use and is put back in hand after the
        // axe test.
        ItemStack stack=new ItemStack(AwakenedShovel.ITEM.get());p.setItemInHand(InteractionHand.MAIN_HAND,stack);BlockPos origin=new BlockPos(5,290,5);
        // Pitch 90 from two blocks above origin means looking straight down at its top face.
        p.setPos(5.5,292,5.5);p.setXRot(90);p.setYRot(0);
        // Both larger shapes plus origin are merged, so a single watched set serves all three
        // modes.
        Set<BlockPos> positions=new HashSet<>(AdvancedToolModes.shovel(1,Direction.UP).positions(origin));positions.addAll(AdvancedToolModes.shovel(2,Direction.UP).positions(origin));positions.add(origin);
        // States are saved before the loop writes dirt, so the finally block can restore them even
        // after a failed check.
        Map<BlockPos,BlockState> saved=new HashMap<>();positions.forEach(position->saved.put(position,level.getBlockState(position)));
        // Expected air counts: mode 0 breaks one block, mode 1 breaks 25, mode 2 breaks 16. Each
        // pass refills with dirt using flag 2, breaks origin, counts air only among watched
        // positions, then sneak-uses; (mode+1)%3 brings the stack back to mode 0 after mode 2.
        try{int[] expected={1,25,16};for(int mode=0;mode<3;mode++){positions.forEach(position->level.setBlock(position,Blocks.DIRT.defaultBlockState(),2));check(p.gameMode.destroyBlock(origin),"real center break "+mode);long count=positions.stream().filter(position->level.getBlockState(position).isAir()).count();check(count==expected[mode],"native selected mode exact break count "+mode+"="+count);p.setShiftKeyDown(true);AwakenedShovel.ITEM.get().use(level,p,InteractionHand.MAIN_HAND);p.setShiftKeyDown(false);check(AdvancedToolModes.get(stack)==(mode+1)%3,"native shift-use cycles mode");}
        // Vanilla only makes a path when the block above is air, so clearing it means a PASS must
        // come from the items themselves. Each shovel gets a context made with it in hand; the hit
        // is the top face of origin.
        level.setBlock(origin,Blocks.GRASS_BLOCK.defaultBlockState(),2);level.setBlock(origin.above(),Blocks.AIR.defaultBlockState(),2);UseOnContext context;
        // The awakened shovel is cast so that List.of infers ShovelItem alongside the Kami shovel.
        // Each shovel goes into hand as a new stack and gets its own context, hitting the block
        // centre on the UP face. It must return PASS and leave grass in place.
        for(ShovelItem shovel:List.of((ShovelItem)AwakenedShovel.ITEM.get(),KamiTools.SHOVEL.get())){p.setItemInHand(InteractionHand.MAIN_HAND,new ItemStack(shovel));context=new UseOnContext(p,InteractionHand.MAIN_HAND,new BlockHitResult(Vec3.atCenterOf(origin),Direction.UP,origin,false));check(shovel.useOn(context)==InteractionResult.PASS&&level.getBlockState(origin).is(Blocks.GRASS_BLOCK),"no invented modern grass path action");}
        // A new context with the Kami axe in hand is used on an oak log: the axe must pass and
        // leave the log unstripped.
        level.setBlock(origin,Blocks.OAK_LOG.defaultBlockState(),2);p.setItemInHand(InteractionHand.MAIN_HAND,new ItemStack(KamiTools.AXE.get()));context=new UseOnContext(p,InteractionHand.MAIN_HAND,new BlockHitResult(Vec3.atCenterOf(origin),Direction.UP,origin,false));check(KamiTools.AXE.get().useOn(context)==InteractionResult.PASS&&level.getBlockState(origin).is(Blocks.OAK_LOG),"no invented modern stripping action");p.setItemInHand(InteractionHand.MAIN_HAND,stack);
        // orElseThrow fails on a missing key. The parts must be twelve non-empty stacks, with
        // elemental shovels at 2 and 10 and a cinnabar cluster at 5. match must return the
        // identical recipe for a Kami shovel with only this key researched. Instability must be
        // 15, MINE 64 and EARTH 82.
        InfusionItemRecipes.Recipe recipe=InfusionItemRecipes.all().stream().filter(candidate->candidate.key().equals("ICHOR_SHOVEL_GEM")).findFirst().orElseThrow();List<ItemStack> parts=recipe.componentStacks();check(parts.size()==12&&parts.stream().noneMatch(ItemStack::isEmpty)&&parts.get(2).is(FocusResearch.item("elemental_shovel"))&&parts.get(10).is(FocusResearch.item("elemental_shovel"))&&parts.get(5).is(FocusResearch.item("cinnabar_cluster")),"original resolved twelve components");check(InfusionItemRecipes.match(parts,new ItemStack(KamiTools.SHOVEL.get()),Set.of("ICHOR_SHOVEL_GEM"))==recipe,"native infusion accepted");check(recipe.instability()==15&&recipe.aspects().getAmount(Aspect.MINE)==64&&recipe.aspects().getAmount(Aspect.EARTH)==82,"original costs");
        // Printed only when all checks pass, before the finally block restores the area.
        System.out.println("TT AWAKENED SHOVEL AUDIT: ALL PASS (real native single/25block/column16 mining,shift-use cycle,12part infusion/research,costs)");
        }finally{saved.forEach((position,state)->level.setBlock(position,state,2));p.discard();}
    }
}
