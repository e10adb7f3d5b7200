package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.BaublesInventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

/**
 * In-world audit on the client tick counter: tick 1280 wears an active stone talisman in ring
 * slot 1 beside 10 + 64 + 30 loose stone; at 1300 the client inventory must show the natural worn
 * ticks' refill and absorption, and the server talisman the 40 absorbed; then all is restored.
 */
final class BlockTalismanWorldClientAudit {
    static boolean saved;
    static volatile boolean checked;
    static ItemStack ring;
    static List<ItemStack> inventory;

    static ServerPlayer player(Minecraft mc) {
        return mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
    }

    /**
     * Runs on the server thread. Does nothing unless tick 1280 saved a snapshot; puts back the
     * ring slot and every inventory slot once.
     */
    static void restore(Minecraft mc) {
        if (!saved) return;
        ServerPlayer p = player(mc);
        BaublesInventory.of(p).setItem(1, ring);
        for (int i = 0; i < inventory.size(); i++) p.getInventory().setItem(i, inventory.get(i));
        p.inventoryMenu.broadcastChanges();
        saved = false;
    }

    static void tick(Minecraft mc, int t) {
        if (t == 1280) mc.getSingleplayerServer().submit(() -> {
            ServerPlayer p = player(mc);
            ring = BaublesInventory.of(p).getItem(1).copy();
            inventory = new ArrayList<>();
            for (int i = 0; i < p.getInventory().getContainerSize(); i++) inventory.add(p.getInventory().getItem(i).copy());
            saved = true;
            for (int i = 0; i < 36; i++) p.getInventory().setItem(i, ItemStack.EMPTY);
            ItemStack talisman = new ItemStack(BlockTalisman.ITEM.get());
            BlockTalisman.bind(talisman, Blocks.STONE);
            CustomData.update(DataComponents.CUSTOM_DATA, talisman, tag -> tag.putBoolean("active", true));
            p.getInventory().setItem(4, new ItemStack(Items.STONE, 10));
            p.getInventory().setItem(9, new ItemStack(Items.STONE, 64));
            p.getInventory().setItem(10, new ItemStack(Items.STONE, 30));
            BaublesInventory.of(p).setItem(1, talisman);
        }).join();
        if (t == 1300) {
            var inv = mc.player.getInventory();
            EnchanterClientAudit.check(inv.getItem(4).is(Items.STONE) && inv.getItem(4).getCount() == 64
                && inv.getItem(9).isEmpty() && inv.getItem(10).isEmpty(), "worn talisman refill/absorb synchronized to client");
            mc.getSingleplayerServer().submit(() -> { try {
                EnchanterClientAudit.check(BlockTalisman.count(BaublesInventory.of(player(mc)).getItem(1)) == 40,
                    "natural worn ticks keep the 40 absorbed stone");
                checked = true;
                System.out.println("TT BLOCK TALISMAN WORLD CLIENT AUDIT: ALL PASS (natural Baubles worn ticks,refill/absorb conservation,client inventory sync,restored fixture)");
            } finally { restore(mc); } }).join();
        }
    }
}
