/*
 * Runs a server-side check of the recall focus against a warp gate placed at a fixed overworld
 * position, using a fake player whose connection records teleport coordinates. It builds a
 * gold-capped silverwood wand with the focus and some vis, binds a sky pearl to the gate, and
 * drives the focus tick directly with chosen remaining-use counts. Each step reads the recorded
 * coordinates and the wand's air vis, and the checks run in order on shared state: the pearl, the
 * gate lock and `conn.x` are reset between them. The block that was at the gate position is put
 * back in the `finally` block even if a check throws.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class RecallFocusAudit {
    /**
     * Throws on the first failed condition, so the checks stop at the first mismatch and no pass
     * line is printed.
     */
    static void check(boolean v,String m){ if(!v) throw new IllegalStateException("TT recall: "+m); }

    static void run(MinecraftServer server){
        // The original block state is captured before the gate replaces it, so the `finally` block
        // can restore it.
        ServerLevel level=server.overworld(); BlockPos pos=new BlockPos(9,290,5); BlockState old=level.getBlockState(pos);
        try{
            level.setBlockAndUpdate(pos,WarpGateBlock.BLOCK.get().defaultBlockState());
            WarpGateEntity gate=(WarpGateEntity)level.getBlockEntity(pos);
            FakePlayer p=new FakePlayer(level,new GameProfile(UUID.randomUUID(),"RecallAudit"));
            // The fake player's connection is swapped for a recording one, so a teleport shows up
            // as coordinates in `conn.x` and `conn.y` and does not move a real client.
            var conn=new WarpGateAudit.RecordingConnection(server,p); p.connection=conn;
            ItemStack wand=WandParts.make(WandParts.CAPS.get("gold"),WandParts.RODDEFS.get("silverwood"));
            RecallFocus focus=RecallFocus.ITEM.get(); FociContent.setFocus(wand,new ItemStack(focus));
            for(var a:new Aspect[]{Aspect.AIR,Aspect.EARTH,Aspect.ORDER}) WandData.add(wand,a,80,true);
            p.setItemInHand(InteractionHand.MAIN_HAND,wand);
            ItemStack pearl=new ItemStack(SkyPearl.ITEM.get()); SkyPearlData.bind(pearl,pos,level.dimension().location());
            // The pearl goes in hotbar slot 1, not the held slot 0, so the later checks can put a
            // second pearl in front of it. `duration` is the full use length, and passing
            // `duration-n` to the tick means n ticks of use have passed.
            p.getInventory().setItem(1,pearl); int duration=wand.getUseDuration(p);
            int before=WandData.get(wand,Aspect.AIR);
            // At `duration-60`, 60 ticks of use have passed, and the focus must still be in use
            // with no teleport and no air spent.
            p.startUsingItem(InteractionHand.MAIN_HAND); focus.onUsingFocusTick(wand,p,duration-60);
            check(p.isUsingItem()&&conn.x==0&&WandData.get(wand,Aspect.AIR)==before,"exact60ticks does not activate");
            // The expected air cost is 4000 scaled by the wand's crafting modifier, floored at
            // 0.1. With a modifier of 0.9 that is (int)3600.0 = 3600; with 0.05 the floor gives
            // 400.
            AspectList cost=focus.getVisCost(wand); int expected=(int)(4000f*Math.max(WandData.craftingModifier(wand,p,Aspect.AIR),0.1f));
            focus.onUsingFocusTick(wand,p,duration-61);
            // One more tick (61 used) must end the use, move the player to x 9.5 (gate x plus half
            // a block) and the expected y, take exactly the discounted air, and leave the pearl in
            // slot 1.
            check(!p.isUsingItem()&&conn.x==9.5&&conn.y==291.6&&WandData.get(wand,Aspect.AIR)==before-expected&&p.getInventory().getItem(1).is(SkyPearl.ITEM.get()),"61tick dispatch,discounted40vis and reusable pearl");
            // `conn.x` is cleared so that any new teleport in the following checks shows up as a
            // non-zero value.
            before=WandData.get(wand,Aspect.AIR); conn.x=0; gate.locked=true;
            focus.onUsingFocusTick(wand,p,duration-61); check(conn.x==0&&WandData.get(wand,Aspect.AIR)==before,"locked destination consumes no vis"); gate.locked=false;
            // A pearl bound to the nether in slot 0 must block the valid pearl in slot 1. A pearl
            // in slot 9, outside the 0–8 hotbar, must not be found. The valid pearl then goes back
            // to slot 1.
            ItemStack wrong=pearl.copy(); SkyPearlData.bind(wrong,pos,ResourceLocation.withDefaultNamespace("the_nether")); p.getInventory().setItem(0,wrong); focus.onUsingFocusTick(wand,p,duration-61); check(conn.x==0&&WandData.get(wand,Aspect.AIR)==before,"first bound wrong-dimension pearl prevents searching later slots"); p.getInventory().setItem(0,ItemStack.EMPTY); p.getInventory().setItem(1,ItemStack.EMPTY); p.getInventory().setItem(9,pearl); focus.onUsingFocusTick(wand,p,duration-61); check(conn.x==0&&WandData.get(wand,Aspect.AIR)==before,"nonhotbar pearl ignored"); p.getInventory().setItem(1,pearl);
            // This second wand gets none of the vis added above, so the recall must refuse to
            // teleport.
            ItemStack empty=WandParts.make(WandParts.CAPS.get("gold"),WandParts.RODDEFS.get("silverwood")); focus.onUsingFocusTick(empty,p,duration-61); check(conn.x==0,"insufficient vis refuses");
            // `cost` was read from the loaded wand earlier; its order amount must be 4000 with no
            // discount, unlike the air that was actually spent.
            ItemStack stack=new ItemStack(focus); check(stack.getRarity()==Rarity.EPIC&&!focus.isVisCostPerTick(stack)&&cost.getAmount(Aspect.ORDER)==4000&&focus.getPossibleUpgradesByRank(stack,1).length==0,"original focus properties");
            var recipe=InfusionItemRecipes.all().stream().filter(r->r.key().equals("FOCUS_RECALL")).findFirst().orElseThrow();
            check(recipe.componentStacks().size()==6&&recipe.componentStacks().get(2).is(Items.ENDER_PEARL)&&recipe.componentStacks().get(4).is(FocusResearch.item("mirror")),"original infusion components");
            System.out.println("TT RECALL FOCUS AUDIT: ALL PASS (60/61 tick boundary,first bound hotbar pearl,dimension refusal,locked/insufficient/no-hotbar no cost,success-only discounted40vis,reusable pearl,EPIC/no upgrades,recipe)");
        }finally{level.setBlockAndUpdate(pos,old);}    }
}
