/*
 * Runs a server-side self-test of the awakened pick. A creative fake player stands above a patch
 * of stone and breaks the centre block once in each of the three tool modes, counting how many
 * blocks turn to air and sneak-using the pick to cycle modes. It then checks the ICHOR_PICK_GEM
 * infusion recipe and the pick's speed on bedrock. Any failed check throws, but the finally block
 * always puts the saved blocks back and discards the player.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.aspects.Aspect;

final class AwakenedPickAudit {
    /**
     * check turns a false condition into an IllegalStateException with the label, so the first
     * failure ends run; run writes blocks near (5, 290, 5) in the overworld.
     */
    static void check(boolean ok,String label){if(!ok)throw new IllegalStateException("TT awakened pick: "+label);}    static void run(MinecraftServer server){
        ServerLevel level=server.overworld();FakePlayer p=new FakePlayer(level,new GameProfile(UUID.randomUUID(),"PickAudit"));p.setGameMode(GameType.CREATIVE);
        // The same stack object stays referenced, so AdvancedToolModes.get(stack) later reads the
        // mode that sneak-use wrote onto the held item.
        ItemStack stack=new ItemStack(AwakenedPick.ITEM.get());p.setItemInHand(InteractionHand.MAIN_HAND,stack);BlockPos origin=new BlockPos(5,290,5);
        // Two blocks above origin with pitch 90 the player looks straight down, onto the top face
        // that the Direction.UP shapes are built for.
        p.setPos(5.5,292,5.5);p.setXRot(90);p.setYRot(0);
        // The watched set is the union of the mode 1 and mode 2 shapes plus origin, so one count
        // works for every mode; each position's state is saved before anything changes.
        Set<BlockPos> positions=new HashSet<>(AdvancedToolModes.pick(1,Direction.UP).positions(origin));positions.addAll(AdvancedToolModes.pick(2,Direction.UP).positions(origin));positions.add(origin);Map<BlockPos,BlockState> saved=new HashMap<>();positions.forEach(position->saved.put(position,level.getBlockState(position)));
        try{
            // Expected air counts by mode: 0 breaks one block, 1 breaks 25, 2 breaks 11.
            int[] expected={1,25,11};
            // Each pass refills the set with stone using flag 2 (no neighbour updates), breaks
            // origin as the player, counts air only inside the set, then sneak-uses; (mode+1)%3
            // takes 0 to 1, 1 to 2 and 2 back to 0.
            for(int mode=0;mode<3;mode++){positions.forEach(position->level.setBlock(position,Blocks.STONE.defaultBlockState(),2));check(p.gameMode.destroyBlock(origin),"real center break "+mode);long count=positions.stream().filter(position->level.getBlockState(position).isAir()).count();check(count==expected[mode],"native selected mode exact break count "+mode+"="+count);p.setShiftKeyDown(true);AwakenedPick.ITEM.get().use(level,p,InteractionHand.MAIN_HAND);p.setShiftKeyDown(false);check(AdvancedToolModes.get(stack)==(mode+1)%3,"native shift-use cycles mode");}
            // orElseThrow fails if the key is absent; the recipe must give twelve non-empty parts
            // with elemental pickaxes at indexes 2 and 10 and a cinnabar cluster at 5.
            InfusionItemRecipes.Recipe recipe=InfusionItemRecipes.all().stream().filter(candidate->candidate.key().equals("ICHOR_PICK_GEM")).findFirst().orElseThrow();List<ItemStack> parts=recipe.componentStacks();check(parts.size()==12&&parts.stream().noneMatch(ItemStack::isEmpty)&&parts.get(2).is(FocusResearch.item("elemental_pickaxe"))&&parts.get(10).is(FocusResearch.item("elemental_pickaxe"))&&parts.get(5).is(FocusResearch.item("cinnabar_cluster")),"original resolved twelve components");
            // match must return this very recipe instance for these parts around a Kami pick when
            // only this key is researched.
            check(InfusionItemRecipes.match(parts,new ItemStack(KamiTools.PICK.get()),Set.of("ICHOR_PICK_GEM"))==recipe,"native infusion accepted");check(recipe.instability()==15&&recipe.aspects().getAmount(Aspect.MINE)==64&&recipe.aspects().getAmount(Aspect.FIRE)==50,"original costs");check(AwakenedPick.ITEM.get().getDestroySpeed(stack,Blocks.BEDROCK.defaultBlockState())==Float.MAX_VALUE,"original bedrock tool speed; portal integration pending");
            // Reached only when every check has passed.
            System.out.println("TT AWAKENED PICK AUDIT: ALL PASS (real native single/25block/depth11 mining,shift-use cycle,12part infusion/research,costs)");
        }finally{saved.forEach((position,state)->level.setBlock(position,state,2));p.discard();}
    }
}
