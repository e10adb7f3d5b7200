/*
 * Runs a server-side self-test of the ichor pouch on a shared fake player and throws at the first
 * failed check. It round-trips pouch contents through save and parse, then opens a menu over the
 * held pouch and drives quick moves and close; each step relies on the state the step before left
 * behind. It ends by looking up the pouch's infusion recipe and research. The fake player's
 * inventory is cleared before and after, even when a check throws.
 */
package dev.dalmetec.ttmodern;

import baubles.api.BaubleType;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

/**
 * Checks the ichor pouch: 117 slots kept through save and load, a single-stack belt bauble, the
 * menu's slot layout, quick moves both ways, the locked held pouch, write-back on close, and its
 * research and infusion.
 */
final class IchorPouchAudit {
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT ichor pouch: " + label);
    }

    static void run(MinecraftServer server) {
        FakePlayer player = FakePlayerFactory.getMinecraft(server.overworld());
        player.getInventory().clearContent();
        try {
            ItemStack pouch = new ItemStack(IchorPouch.ITEM.get());
            List<ItemStack> contents = IchorPouch.contents(pouch);
            check(contents.size() == 117 && contents.stream().allMatch(ItemStack::isEmpty), "117 empty slots");
            // The last slot gets 3 diamonds so the withdrawal step later has a known stack to move
            // out.
            contents.set(116, new ItemStack(Items.DIAMOND, 3));
            IchorPouch.store(pouch, contents);
            ItemStack restored = ItemStack.parseOptional(server.registryAccess(), (CompoundTag) pouch.save(server.registryAccess()));
            check(IchorPouch.contents(restored).get(116).getCount() == 3, "contents persist through save");
            check(pouch.getMaxStackSize() == 1 && IchorPouch.ITEM.get().getBaubleType(pouch) == BaubleType.BELT, "single belt bauble");

            // Selecting hotbar slot 0 makes the menu lock its slot, menu slot 144, because that
            // slot holds a pouch.
            player.getInventory().selected = 0;
            player.setItemInHand(InteractionHand.MAIN_HAND, pouch);
            // Inventory slot 9 is column 0 of the first main row, so the menu shows it at 0 + 0 *
            // 9 + 117 = 117.
            player.getInventory().setItem(9, new ItemStack(Items.COAL, 64));
            IchorPouchMenu menu = new IchorPouchMenu(1, player.getInventory(), pouch);
            // 117 pouch slots, then inventory 9..35 from 117, then the hotbar from 144.
            check(menu.slots.size() == 153 && menu.slots.get(117).getItem().is(Items.COAL)
                && menu.slots.get(144).getItem().is(IchorPouch.ITEM.get()), "slot layout");
            check(!menu.slots.get(144).mayPickup(player) && menu.quickMoveStack(player, 144).isEmpty(), "held pouch locked");
            // Coal from slot 117 fills the first pouch slot that takes it; slot 116 holds
            // diamonds, so it lands in slot 0.
            menu.quickMoveStack(player, 117);
            check(menu.slots.get(0).getItem().getCount() == 64 && player.getInventory().getItem(9).isEmpty(), "deposit into first free slot");
            // Pouch stacks move to menu slots 117 to 152. The check counts diamonds in the whole
            // inventory, so only the total of 3 matters.
            menu.quickMoveStack(player, 116);
            check(menu.slots.get(116).getItem().isEmpty() && player.getInventory().countItem(Items.DIAMOND) == 3, "withdrawal conserves");
            // On close the menu stores its container into this same stack, so the contents are
            // read from pouch again.
            menu.removed(player);
            contents = IchorPouch.contents(pouch);
            check(contents.getFirst().is(Items.COAL) && contents.get(116).isEmpty(), "close writes back");

            InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
                .filter(r -> r.key().equals("ICHOR_POUCH")).findFirst().orElseThrow();
            ItemStack input = new ItemStack(KamiResources.item(KamiResources.Kind.CLOTH));
            // The same components match only when the research key is in the given set; with an
            // empty set the match must be null.
            check(InfusionItemRecipes.match(recipe.componentStacks(), input, Set.of("ICHOR_POUCH")) == recipe
                && InfusionItemRecipes.match(recipe.componentStacks(), input, Set.of()) == null
                && recipe.outputStack(input).is(IchorPouch.ITEM.get()), "infusion/research lock/output");
            ResearchItem research = ResearchCategories.getResearch("ICHOR_POUCH");
            check(research instanceof KamiResearch && Arrays.equals(research.parents, new String[]{"ICHOR_CLOTH"}), "research");
            System.out.println("TT ICHOR POUCH AUDIT: ALL PASS (117 slots,persistence,belt bauble,stack size,menu layout,held lock,quick moves,close write-back,infusion/research)");
        } finally {
            player.getInventory().clearContent();
        }
    }
}
