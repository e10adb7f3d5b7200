/*
 * Runs the repairer and XP talisman through the SURVIVAL and CREATIVE game modes with a fake
 * player. It checks that returned items are neither lost nor duplicated when the inventory is
 * free, full or blocked. Failures are collected into a list, and one exception is thrown at the
 * end listing all of them. Item entities that already existed are recorded by UUID at the start.
 * The drop counts and the final cleanup then only see entities this run spawned.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

final class ReturnedItemModesAudit {
    static void run(ServerLevel world) {
        var failures = new ArrayList<String>(); var pos = new BlockPos(84, 250, 80);
        var bounds = new AABB(pos).inflate(4); var player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "ReturnModes"));
        // The player stands two blocks south of the repairer, inside the 4-block search box. Any
        // item the code drops next to the player is therefore found by drops().
        player.setPos(84.5, 250, 82); var old = world.getEntitiesOfClass(ItemEntity.class, bounds).stream().map(ItemEntity::getUUID).collect(Collectors.toSet());
        try {
            for (var mode : List.of(GameType.SURVIVAL, GameType.CREATIVE)) {
                player.setGameMode(mode); player.getInventory().clearContent();
                // The repairer is placed again for each mode, so each mode starts with an empty
                // slot 0.
                world.setBlockAndUpdate(pos, ThaumicTinkererModern.REPAIRER.get().defaultBlockState()); var r = (RepairerEntity) world.getBlockEntity(pos);
                // Damage 30, a custom name and custom data make the stack distinctive. same(),
                // inventory() and drops() compare components, so a tool that comes back repaired
                // or stripped would not count as the original.
                var tool = new ItemStack(Items.DIAMOND_PICKAXE); tool.setDamageValue(30);
                tool.set(DataComponents.CUSTOM_NAME, Component.literal("Preserve repaired tool"));
                CustomData.update(DataComponents.CUSTOM_DATA, tool, t -> t.putInt("ReturnAudit", 164));
                player.setItemInHand(InteractionHand.MAIN_HAND, tool.copy());
                check(click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction() && player.getMainHandItem().isEmpty() && same(r.inventory.getStackInSlot(0), tool), failures, "repairer insert/debit " + mode);
                // Every main-inventory slot now holds 64 diamonds, including the selected hotbar
                // slot. The extract click is therefore made holding diamonds, and the tool has
                // nowhere to go but the ground.
                full(player); var dropped = drops(world, bounds, old, tool);
                check(click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction() && r.inventory.getStackInSlot(0).isEmpty(), failures, "repairer full extract " + mode);
                check(drops(world, bounds, old, tool) == dropped + 1 && inventory(player, tool) == 0, failures, "repairer full inventory must drop one tool with damage/name/data " + mode);
                check(player.getInventory().items.stream().allMatch(s -> s.is(Items.DIAMOND) && s.getCount() == 64), failures, "repairer full inventory unchanged " + mode);
                // A second click on the now-empty repairer must not report an action or spawn
                // another copy of the tool.
                check(!click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction() && drops(world, bounds, old, tool) == dropped + 1, failures, "repairer repeat no duplication " + mode);
                player.getInventory().clearContent(); player.setItemInHand(InteractionHand.OFF_HAND, tool.copy());
                check(click(player, world, pos, InteractionHand.OFF_HAND).consumesAction() && player.getOffhandItem().isEmpty(), failures, "repairer offhand debit " + mode);
                // The main hand is empty after clearContent, so this click takes the tool out of
                // the repairer into the inventory, where exactly one matching stack is expected.
                check(click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction() && r.inventory.getStackInSlot(0).isEmpty() && inventory(player, tool) == 1, failures, "repairer normal extract exact tool " + mode);
                // The scenarios match the summary text: 0 free slot, 1 full inventory, 2 single
                // bottle whose use frees its slot, 3 merge onto 63 existing XP bottles, 4 talisman
                // with only 9 XP, 5 no glass bottle.
                for (int s = 0; s < 6; s++) {
                    full(player); var talisman = new ItemStack(ThaumicTinkererModern.XP_TALISMAN.get()); XPTalismanItem.xp(talisman, s == 4 ? 9 : 20);
                    CustomData.update(DataComponents.CUSTOM_DATA, talisman, t -> t.putInt("ReturnAudit", 164));
                    player.setItemInHand(InteractionHand.MAIN_HAND, talisman);
                    // In scenario 5, slot 1 keeps its diamonds, so the player carries no glass
                    // bottle at all.
                    if (s != 5) player.getInventory().setItem(1, new ItemStack(Items.GLASS_BOTTLE, s == 2 ? 1 : 2));
                    if (s == 0) player.getInventory().setItem(2, ItemStack.EMPTY);
                    if (s == 3) player.getInventory().setItem(2, new ItemStack(Items.EXPERIENCE_BOTTLE, 63));
                    // Bottle output is measured as the sum of the inventory and ground counts. It
                    // therefore counts as created whether it lands in a slot or is dropped.
                    var expected = new ItemStack(Items.EXPERIENCE_BOTTLE); var dropCount = drops(world, bounds, old, expected);
                    var invCount = inventory(player, expected);
                    var bottles = player.getInventory().items.stream().filter(i -> i.is(Items.GLASS_BOTTLE)).mapToInt(ItemStack::getCount).sum();
                    player.gameMode.useItem(player, world, player.getMainHandItem(), InteractionHand.MAIN_HAND);
                    int bottleGain = inventory(player, expected) - invCount + drops(world, bounds, old, expected) - dropCount;
                    int bottlesAfter = player.getInventory().items.stream().filter(i -> i.is(Items.GLASS_BOTTLE)).mapToInt(ItemStack::getCount).sum();
                    // Scenarios 0–3 must turn one glass bottle into one XP bottle and take 10 XP,
                    // for example 20 → 10. Scenario 4 must leave 9 XP and scenario 5 must leave
                    // 20, with no bottle gained or spent.
                    boolean ok = s < 4; check(bottleGain == (ok ? 1 : 0) && bottlesAfter == bottles - (ok ? 1 : 0) && XPTalismanItem.xp(player.getMainHandItem()) == (s == 4 ? 9 : ok ? 10 : 20), failures, "XP bottle/XP conservation scenario=" + s + " " + mode + " created=" + bottleGain);
                    check(player.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("ReturnAudit") == 164, failures, "talisman unrelated data " + mode);
                    if (s == 1) check(drops(world, bounds, old, expected) == dropCount + 1, failures, "XP full inventory output must drop " + mode);
                }
            }
            // Collecting failures instead of throwing at once lets a single run report every mode
            // and scenario that broke.
            if (!failures.isEmpty()) throw new IllegalStateException("Returned-item mode failures: " + failures);
            System.out.println("TT RETURNED ITEM MODES AUDIT: ALL PASS (repairer damaged named tool/main+offhand/full inventory/no duplicate; XP free/full/freed/merge/lowXP/no bottle; SURVIVAL/CREATIVE resource conservation)");
        } finally {
            // Empties the repairer slot before the block is removed. Only item entities whose UUID
            // was not recorded at the start are then discarded.
            if (world.getBlockEntity(pos) instanceof RepairerEntity r) r.inventory.setStackInSlot(0, ItemStack.EMPTY);
            world.removeBlock(pos, false);
            for (var e : world.getEntitiesOfClass(ItemEntity.class, bounds)) if (!old.contains(e.getUUID())) e.discard();
        }
    }
    /**
     * Fills only the main `items` list; armor and offhand slots are left as clearContent made
     * them.
     */
    private static void full(FakePlayer p) { p.getInventory().clearContent(); for (int i = 0; i < p.getInventory().items.size(); i++) p.getInventory().items.set(i, new ItemStack(Items.DIAMOND, 64)); }
    /**
     * Right-clicks the top face at the block centre through the server game-mode handler, so
     * mode-specific behaviour applies.
     */
    private static InteractionResult click(FakePlayer p, ServerLevel w, BlockPos pos, InteractionHand h) { return p.gameMode.useItemOn(p, w, p.getItemInHand(h), h, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)); }
    /**
     * Count must match as well as item and components, because isSameItemSameComponents ignores
     * stack size.
     */
    private static boolean same(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b); }
    /**
     * Sums counts over main-inventory stacks with the same item and components, so a tool with
     * different damage is not counted.
     */
    private static int inventory(FakePlayer p, ItemStack s) { return p.getInventory().items.stream().filter(i -> ItemStack.isSameItemSameComponents(i, s)).mapToInt(ItemStack::getCount).sum(); }
    /**
     * Only entities absent from the starting UUID set and matching item plus components are
     * counted, with stack sizes summed.
     */
    private static int drops(ServerLevel w, AABB b, Set<UUID> old, ItemStack s) { return w.getEntitiesOfClass(ItemEntity.class, b).stream().filter(e -> !old.contains(e.getUUID()) && ItemStack.isSameItemSameComponents(e.getItem(), s)).mapToInt(e -> e.getItem().getCount()).sum(); }
    private static void check(boolean ok, List<String> failures, String m) { if (!ok) failures.add(m); }
}
