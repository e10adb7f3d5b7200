/*
 * Server-side self-check for the placement mirror. It tests the position math of
 * PlacementMirrorPattern, then runs PlacementMirror.place with a fake player on a cleared 3x3
 * patch, then inspects the infusion recipe. Block states are saved before any edit and are written
 * back in the finally block whether a check passes or throws.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;

final class PlacementMirrorAudit {
    /**
     * A false condition throws IllegalStateException carrying the label, so the first failure ends
     * the whole audit.
     */
    static void check(boolean ok,String label){if(!ok)throw new IllegalStateException("TT placement mirror: "+label);}
    static void run(MinecraftServer server) {
        BlockPos origin=new BlockPos(5,290,5);
        // Pitch 80 is above the 75 threshold, so every face is tested in its downward mode. An odd
        // size must give exactly size squared positions with no duplicates.
        for(int size:new int[]{3,5,7,9,11})for(Direction side:Direction.values()){var pattern=PlacementMirrorPattern.positions(origin,side,size,0f,80f);check(pattern.size()==size*size&&new HashSet<>(pattern).size()==size*size,"original odd square area all faces "+size+side);
            // Up and down faces give one flat layer just beyond the origin. Side faces span
            // heights 290 to 290+size-1, so size 5 covers 290..294.
            if(side.getAxis()==Direction.Axis.Y)check(pattern.stream().allMatch(p->p.getY()==origin.getY()+side.getStepY()),"downward look floor/ceiling plane");else check(pattern.stream().mapToInt(Vec3i::getY).min().orElseThrow()==290&&pattern.stream().mapToInt(Vec3i::getY).max().orElseThrow()==290+size-1,"wall rises upward from clicked height");}
        // Pitch 75 is not above the threshold, so UP builds an upright wall. Yaw 0 rounds to
        // quarter 0 and keeps z at 5, yaw 90 rounds to quarter 1 and keeps x at 5, and the wall
        // rises to 293.
        var yaw0=PlacementMirrorPattern.positions(origin,Direction.UP,3,0f,75f); var yaw90=PlacementMirrorPattern.positions(origin,Direction.UP,3,90f,75f);check(yaw0.stream().allMatch(p->p.getZ()==5)&&yaw90.stream().allMatch(p->p.getX()==5)&&yaw0.stream().mapToInt(Vec3i::getY).max().orElseThrow()==293,"pitch75 keeps yaw-oriented vertical plane");
        // Survival mode makes placement use up stock. The pattern is the flat 3x3 at y 291, saved
        // and then set to air.
        ServerLevel level=server.overworld();var player=new FakePlayer(level,new GameProfile(UUID.randomUUID(),"PlacementMirrorAudit"));player.setGameMode(GameType.SURVIVAL);player.setPos(5,290,5);var mirror=new ItemStack(PlacementMirror.ITEM.get());PlacementMirror.bind(mirror,Blocks.STONE.defaultBlockState());var pattern=PlacementMirrorPattern.positions(origin,Direction.UP,3,0f,80f);HashMap<BlockPos,BlockState>saved=new HashMap<>();for(BlockPos p:pattern){saved.put(p,level.getBlockState(p));level.setBlockAndUpdate(p,Blocks.AIR.defaultBlockState());}
        // Eight stone cannot cover nine blocks, so nothing may be placed. After a talisman holding
        // two is added, all eight inventory stones are used first and one talisman charge covers
        // the ninth block.
        try{player.getInventory().setItem(9,new ItemStack(Items.STONE,8));check(PlacementMirror.place(mirror,player,pattern)==0&&pattern.stream().allMatch(p->level.getBlockState(p).isAir())&&player.getInventory().getItem(9).getCount()==8,"insufficient whole pattern leaves world and stock untouched");ItemStack talisman=new ItemStack(BlockTalisman.ITEM.get());BlockTalisman.bind(talisman,Blocks.STONE);BlockTalisman.count(talisman,2);player.getInventory().setItem(10,talisman);check(PlacementMirror.place(mirror,player,pattern)==9&&player.getInventory().getItem(9).isEmpty()&&BlockTalisman.count(talisman)==1&&pattern.stream().allMatch(p->level.getBlockState(p).is(Blocks.STONE)),"mixed stock inventory first then talisman,exact9 placed");
            // The talisman is refilled to nine, and a listener cancels every placement event
            // inside the pattern.
            for(BlockPos p:pattern)level.setBlockAndUpdate(p,Blocks.AIR.defaultBlockState());BlockTalisman.count(talisman,9);Consumer<BlockEvent.EntityPlaceEvent>deny=e->{if(pattern.contains(e.getPos()))e.setCanceled(true);};NeoForge.EVENT_BUS.addListener(deny);
            // Unregistering in finally stops the cancelling listener from outliving this check,
            // even when the check fails.
            try{check(PlacementMirror.place(mirror,player,pattern)==0&&BlockTalisman.count(talisman)==9&&pattern.stream().allMatch(p->level.getBlockState(p).isAir()),"all native placement cancellations roll back without reserve loss");}finally{NeoForge.EVENT_BUS.unregister(deny);}
            // Creative mode must place all nine blocks without drawing on the talisman. The recipe
            // is found by its key, and its components at indices 1, 3 and 4 are checked.
            player.setGameMode(GameType.CREATIVE);check(PlacementMirror.place(mirror,player,pattern)==9&&BlockTalisman.count(talisman)==9,"creative placement does not consume");InfusionItemRecipes.Recipe recipe=InfusionItemRecipes.all().stream().filter(r->r.key().equals("PLACEMENT_MIRROR")).findFirst().orElseThrow();check(recipe.componentStacks().size()==6&&recipe.componentStacks().get(1).is(Items.DROPPER)&&recipe.componentStacks().get(3).is(Items.GLASS)&&recipe.componentStacks().get(4).is(Items.BLAZE_POWDER),"original six-component recipe");System.out.println("TT PLACEMENT MIRROR AUDIT: ALL PASS (five sizes/six faces,yaw/pitch75/upward walls,whole-pattern stock gate,mixed stock order,9native blocks,cancel rollback,creative,recipe)");
        }finally{saved.forEach(level::setBlockAndUpdate);}
    }
}
