/*
 * Checks that a focus stored at pouch index 116 (the 117th slot) is found by the radial collector.
 * The collector class is loaded by name, and its private static `gather` method and `ITEMS` map
 * are reached by reflection. The test runs twice: first with the pouch in inventory slot 9 and
 * then in bauble slot 3. Each pass looks up the focus's sorting key in the map and compares item
 * and components. The `finally` block puts the saved slot contents back even when a check throws.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.BaublesInventory;
import dev.dalmetec.tc4modern.FociContent;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class IchorPouchRadialAudit {
    static void run(Minecraft client) {
        var player = client.player;
        var vanilla = player.getInventory();
        var baubles = BaublesInventory.of(player);
        // The previous stacks are captured before anything is overwritten, so the `finally` block
        // can put them back.
        var oldInventory = vanilla.getItem(9);
        var oldBelt = baubles.getItem(3);
        try {
            var collector = Class.forName("dev.dalmetec.tc4modern.FociRadial");
            var gather = collector.getDeclaredMethod("gather", net.minecraft.world.entity.player.Player.class);
            gather.setAccessible(true);
            var items = collector.getDeclaredField("ITEMS");
            items.setAccessible(true);
            var focus = new ItemStack(FocusResearch.item("focus_portable_hole"));
            // The custom name is a data component, so the `isSameItemSameComponents` comparison
            // later also proves the gathered stack carries it.
            focus.set(DataComponents.CUSTOM_NAME, Component.literal("Ichor radial slot117 fixture"));
            // The result map is keyed by this sorting key, so the lookup in the loop uses it
            // rather than the stack.
            var key = ((FociContent.Focus) focus.getItem()).getSortingHelper(focus);
            var pouch = new ItemStack(IchorPouch.ITEM.get());
            var contents = IchorPouch.contents(pouch);
            contents.set(116, focus);
            IchorPouch.store(pouch, contents);
            for (boolean belt : new boolean[] {false, true}) {
                // Each pass puts the pouch in exactly one location and empties the other, so a hit
                // can only come from the location under test.
                vanilla.setItem(9, belt ? ItemStack.EMPTY : pouch);
                baubles.setItem(3, belt ? pouch : ItemStack.EMPTY);
                // A null receiver works only because `gather` is static; `ITEMS` is read after
                // each call, so it reflects that pass's placement.
                gather.invoke(null, player);
                @SuppressWarnings("unchecked")
                var result = (Map<Object, ItemStack>) items.get(null);
                EnchanterClientAudit.check(result.get(key) instanceof ItemStack stack
                        && ItemStack.isSameItemSameComponents(stack, focus),
                        "actual radial collector sees117th focus from " + (belt ? "belt" : "inventory"));
            }
            System.out.println("TT ICHOR POUCH RADIAL AUDIT: ALL PASS (native collector,117th slot,inventory and Baubles belt)");
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Native pouch radial audit", exception);
        } finally {
            vanilla.setItem(9, oldInventory);
            baubles.setItem(3, oldBelt);
        }
    }
}
