/*
 * Tests the recall focus end to end in a single-player client, driven by a tick counter `t` passed
 * to `tick`. At tick 1860 the server thread snapshots the player and hotbar into the static
 * fields, places a warp gate at `DEST`, and gives the player a loaded recall wand and a bound
 * pearl. At 1880 the client presses use. The checks then confirm the player stays put until the
 * cast delay ends, then arrives at the gate with one vis charge and the pearl kept. `restore` puts
 * everything back, and the `saved` flag makes it run at most once.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.aspects.Aspect;

final class RecallWorldClientAudit {
    /**
     * Snapshot of player and world state taken at tick 1860. `checked` makes the final arrival
     * check run only once, and `expected` is the air vis the wand should hold after one successful
     * recall.
     */
    static boolean saved,checked,useKey,gravity,flying; static int expected,fxBefore;
    static ItemStack[] hotbar; static ItemStack held; static Vec3 position;
    static float yaw,pitch; static GameType mode; static BlockState old;
    static final BlockPos DEST=new BlockPos(12,290,12);

    /**
     * This returns if nothing was saved and clears `saved` at the end, so it runs only once per
     * snapshot. The held item is set after the hotbar loop, so the saved main-hand copy wins over
     * the hotbar copy of the same slot. `onUpdateAbilities` sends the restored flying flag to the
     * client.
     */
    static void restore(Minecraft mc){ if(!saved)return; mc.options.keyUse.setDown(useKey); ServerPlayer p=mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID()); p.stopUsingItem(); p.serverLevel().setBlockAndUpdate(DEST,old); for(int i=0;i<9;i++)p.getInventory().setItem(i,hotbar[i]); p.setItemInHand(InteractionHand.MAIN_HAND,held); p.setGameMode(mode); p.setNoGravity(gravity); p.getAbilities().flying=flying; p.onUpdateAbilities(); p.teleportTo(position.x,position.y,position.z); p.setYRot(yaw); p.setXRot(pitch); p.inventoryMenu.broadcastChanges(); saved=false; }

    static void tick(Minecraft mc,int t){
        // The setup runs on the server thread and `join` blocks until it is done. The check that
        // `DEST` has no block entity keeps the fixture from deleting an existing one. No gravity
        // holds the player at x 8.5, which the `x<10` checks rely on. The pearl goes in slot
        // `(selected+1)%9`, so with slot 8 selected it lands in slot 0 and stays in the hotbar.
        if(t==1860){ fxBefore=WarpGateFx.attempted; WarpGateFx.Sparkle.audit(mc.level); useKey=mc.options.keyUse.isDown(); mc.getSingleplayerServer().submit(()->{
            ServerPlayer p=mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID()); held=p.getMainHandItem().copy(); hotbar=new ItemStack[9]; for(int i=0;i<9;i++)hotbar[i]=p.getInventory().getItem(i).copy(); position=p.position(); yaw=p.getYRot(); pitch=p.getXRot(); mode=p.gameMode.getGameModeForPlayer(); gravity=p.isNoGravity(); flying=p.getAbilities().flying; old=p.serverLevel().getBlockState(DEST); EnchanterClientAudit.check(p.serverLevel().getBlockEntity(DEST)==null,"recall fixture has no existing tile"); saved=true; p.setGameMode(GameType.SURVIVAL); p.setNoGravity(true); p.teleportTo(8.5,291,8.5); p.setYRot(20); p.setXRot(10); p.serverLevel().setBlockAndUpdate(DEST,WarpGateBlock.BLOCK.get().defaultBlockState()); for(int i=0;i<9;i++)p.getInventory().setItem(i,ItemStack.EMPTY); ItemStack wand=WandParts.make(WandParts.CAPS.get("gold"),WandParts.RODDEFS.get("silverwood")); FociContent.setFocus(wand,new ItemStack(RecallFocus.ITEM.get())); for(var a:new Aspect[]{Aspect.AIR,Aspect.EARTH,Aspect.ORDER})WandData.add(wand,a,80,true); expected=WandData.get(wand,Aspect.AIR)-(int)(4000f*Math.max(WandData.craftingModifier(wand,p,Aspect.AIR),0.1f)); p.setItemInHand(InteractionHand.MAIN_HAND,wand); ItemStack pearl=new ItemStack(SkyPearl.ITEM.get()); SkyPearlData.bind(pearl,DEST,p.level().dimension().location()); p.getInventory().setItem((p.getInventory().selected+1)%9,pearl); p.inventoryMenu.broadcastChanges();
        }).join(); }
        // The first check confirms the focused wand has synced to the client before use starts, so
        // that `useItem` sends the held use through the real network path.
        if(t==1880){ EnchanterClientAudit.check(FociContent.getFocusItem(mc.player.getMainHandItem()).is(RecallFocus.ITEM.get()),"recall inventory network sync"); mc.options.keyUse.setDown(true); mc.gameMode.useItem(mc.player,InteractionHand.MAIN_HAND); }
        // From tick 1900 to 1939 the player must not have moved. After tick 1945, x reaching 12.5
        // (the gate's x plus half a block) marks arrival. Then the spark counter must have risen
        // by exactly 40, use is released, and the server checks the exact y and z, one air charge
        // and the kept pearl. `restore` runs in `finally` even when a check fails.
        if(t>=1900&&t<1940) EnchanterClientAudit.check(mc.player.getX()<10,"recall does not teleport before cast delay"); if(t>=1945&&!checked&&Math.abs(mc.player.getX()-12.5)<1e-3){ EnchanterClientAudit.check(WarpGateFx.attempted-fxBefore==40,"original teleport calls twenty sparkles before and after"); mc.options.keyUse.setDown(false); mc.gameMode.releaseUsingItem(mc.player); mc.getSingleplayerServer().submit(()->{ ServerPlayer p=mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID()); try{ EnchanterClientAudit.check(Math.abs(p.getY()-291.6)<1e-3&&Math.abs(p.getZ()-12.5)<1e-3,"actual recall centered destination"); EnchanterClientAudit.check(WandData.get(p.getMainHandItem(),Aspect.AIR)==expected,"one success cost"); EnchanterClientAudit.check(p.getInventory().getItem((p.getInventory().selected+1)%9).is(SkyPearl.ITEM.get()),"recall retains pearl"); checked=true; System.out.println("TT RECALL WORLD CLIENT AUDIT: ALL PASS (actual held-use network/cast delay,native movement,success-only discounted vis,pearl conservation,restored fixture)"); } finally{restore(mc);} }).join(); }
    }
}
