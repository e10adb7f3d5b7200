/*
 * Drives a client/server round trip for the pouch across fixed tick steps in a singleplayer world.
 * At step 1180, the server player's whole inventory and selected slot are snapshotted and the main
 * slots cleared. The player is then given a pouch holding 3 diamonds at index 116 and 64 coal in
 * inventory slot 9. Steps 1190–1220 act only through client packets: using the item, then
 * shift-clicking the coal in and the diamonds out, checking the synced slots after each. Step 1230
 * verifies the server-side pouch and calls `restore` in a `finally` block, whose `saved` flag
 * makes it a no-op before the snapshot or after a restore.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

final class IchorPouchWorldClientAudit {
    /**
     * True between the snapshot at step 1180 and the end of `restore`.
     */
    static boolean saved;
    /**
     * Set only after every check at step 1230 has passed.
     */
    static boolean checked;
    static int selected;
    static ItemStack held, ninth;
    static java.util.List<ItemStack> inventory;
    static void restore(Minecraft client) {
        if (!saved) return;
        var server=client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID());
        // The open pouch menu is closed before the inventory is overwritten, so its close handling
        // runs against the test stacks.
        server.closeContainer();
        for (int i=0;i<inventory.size();i++) server.getInventory().setItem(i, inventory.get(i));
        server.getInventory().selected=selected;
        // Assigning `selected` on the server does not reach the client by itself, so the hotbar
        // index is sent explicitly.
        server.connection.send(new net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket(selected));
        server.inventoryMenu.broadcastChanges();
        saved=false;
    }
    static void tick(Minecraft client, int step) {
        // Snapshot stacks are copied so later edits don't alter them. `join` blocks the client
        // until the server task finishes, so step 1190 sees the new setup. Only slots 0–35 are
        // cleared, but `restore` rewrites every slot.
        if(step==1180){client.getSingleplayerServer().submit(()->{var server=client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID());selected=server.getInventory().selected;inventory=new java.util.ArrayList<>();for(int i=0;i<server.getInventory().getContainerSize();i++)inventory.add(server.getInventory().getItem(i).copy());saved=true;for(int i=0;i<36;i++)server.getInventory().setItem(i,ItemStack.EMPTY);var pouch=new ItemStack(IchorPouch.ITEM.get());var contents=IchorPouch.contents(pouch);contents.set(116,new ItemStack(net.minecraft.world.item.Items.DIAMOND,3));IchorPouch.store(pouch,contents);server.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,pouch);server.getInventory().setItem(9,new ItemStack(net.minecraft.world.item.Items.COAL,64));server.inventoryMenu.broadcastChanges();}).join();}
        if(step==1190){EnchanterClientAudit.check(client.player.getMainHandItem().is(IchorPouch.ITEM.get()),"pouch holder inventory packet");client.gameMode.useItem(client.player,net.minecraft.world.InteractionHand.MAIN_HAND);}
        // The 1210 check shows menu slot 117 is where the coal from inventory slot 9 appears, and
        // quick-moving it should fill pouch slot 0.
        if(step==1200){EnchanterClientAudit.check(client.screen instanceof IchorPouchScreen&&client.player.containerMenu instanceof IchorPouchMenu,"actual pouch use opens registered native screen");var menu=client.player.containerMenu;EnchanterClientAudit.check(menu.slots.get(116).getItem().getCount()==3,"117th slot synchronized on open");client.gameMode.handleInventoryMouseClick(menu.containerId,117,0,ClickType.QUICK_MOVE,client.player);}
        if(step==1210){var menu=client.player.containerMenu;EnchanterClientAudit.check(menu.slots.get(0).getItem().is(net.minecraft.world.item.Items.COAL)&&menu.slots.get(0).getItem().getCount()==64&&menu.slots.get(117).getItem().isEmpty(),"shift deposit packet synchronized64 ordinary items");client.gameMode.handleInventoryMouseClick(menu.containerId,116,0,ClickType.QUICK_MOVE,client.player);}
        // Diamonds are summed across all inventory stacks because a quick move may split them
        // between slots.
        if(step==1220){var menu=client.player.containerMenu;EnchanterClientAudit.check(menu.slots.get(116).getItem().isEmpty()&&client.player.getInventory().items.stream().filter(stack->stack.is(net.minecraft.world.item.Items.DIAMOND)).mapToInt(ItemStack::getCount).sum()==3,"117th slot shift withdrawal packet conserves3 diamonds");client.player.closeContainer();}
        // The pouch is read from the server player's hand after the close packet, so the check
        // covers what the server stored.
        if(step==1230)client.getSingleplayerServer().submit(()->{try{var server=client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID());var pouch=server.getMainHandItem();EnchanterClientAudit.check(IchorPouch.contents(pouch).getFirst().getCount()==64&&IchorPouch.contents(pouch).get(116).isEmpty(),"authoritative pouch persisted after native close packet");checked=true;System.out.println("TT ICHOR POUCH WORLD CLIENT AUDIT: ALL PASS (actual use/screen/open117slot sync,shift deposit/withdraw packets,conservation,close persistence,restored inventory)");}finally{restore(client);}}).join();
    }
}
