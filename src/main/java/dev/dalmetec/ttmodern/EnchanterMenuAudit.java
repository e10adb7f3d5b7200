/*
 * Self-test run against a live server level: it places an enchanter at a fixed spot, opens its
 * menu for a fake player and drives it through shift-click moves, rank buttons, start and locking.
 * It also checks distance checks, a tick without a valid structure and tool removal. Any failed
 * check throws with its label, and the placed block and the player's items are removed at the end.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

final class EnchanterMenuAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("Enchanter menu: " + label);
    }

    static void run(ServerLevel level) {
        BlockPos pos = new BlockPos(8, 240, 8);
        level.setBlockAndUpdate(pos, ThaumicTinkererModern.ENCHANTER.get().defaultBlockState());
        EnchanterEntity tile = (EnchanterEntity) level.getBlockEntity(pos);
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.getInventory().clearContent();
        // The player stands on the block centre, well inside the 8-block reach that stillValid
        // needs.
        player.setPos(8.5, 240, 8.5);
        EnchanterMenu menu = new EnchanterMenu(1, player.getInventory(), tile);
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        // Menu index 29 is hotbar slot 0, where the sword was just put, so shift-click must land
        // it in the tool slot.
        check(!menu.quickMoveStack(player, 29).isEmpty() && tile.inventory.getStackInSlot(0).is(Items.DIAMOND_SWORD), "shift inserts tool");
        int sharpness = EnchanterMenu.IDS.indexOf("minecraft:sharpness");
        // Action 0 on an unselected enchantment asks for rank 1.
        check(menu.clickMenuButton(player, 1 + sharpness * 3) && menu.rank(sharpness) == 1, "server selects eligible enchant");
        check(menu.clickMenuButton(player, 2 + sharpness * 3) && menu.rank(sharpness) == 2, "increase level");
        check(!menu.clickMenuButton(player, 121) && !menu.clickMenuButton(player, -1), "invalid buttons refused");
        check(menu.clickMenuButton(player, 0) && menu.working(), "start locks tool");
        check(!menu.slots.get(0).mayPickup(player) && !menu.slots.get(0).mayPlace(new ItemStack(Items.DIAMOND_SWORD)) && menu.quickMoveStack(player, 0).isEmpty(), "working tool cannot move");
        // Same button as before, but with rank 2 it would ask for -1; it must still fail because
        // the process is working.
        check(!menu.clickMenuButton(player, 1 + sharpness * 3), "working choices locked");
        player.setPos(100, 240, 100);
        // At (100, 240, 100) the player is far past 8 blocks, so every menu action must be
        // refused.
        check(!menu.stillValid(player) && !menu.clickMenuButton(player, 0) && menu.quickMoveStack(player, 1).isEmpty(), "distance enforcement");
        player.setPos(8.5, 240, 8.5);
        // No surrounding structure is built here, so this tick is expected to stop the process.
        EnchanterEntity.tick(level, pos, tile.getBlockState(), tile);
        check(!menu.working(), "missing structure stops");
        // Once the tool leaves the slot, the check expects one sword back with the player and an
        // empty selection.
        check(!menu.quickMoveStack(player, 0).isEmpty() && player.getInventory().countItem(Items.DIAMOND_SWORD) == 1 && tile.process.selection.entries().isEmpty(), "tool removal conserves item and clears choices");
        level.removeBlock(pos, false);
        player.getInventory().clearContent();
        System.out.println("TT ENCHANTER MENU AUDIT: ALL PASS (shift conservation, levels, button validation, working lock, distance)");
    }
}
