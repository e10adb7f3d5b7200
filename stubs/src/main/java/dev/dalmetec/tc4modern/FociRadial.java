// Stand-in for the base mod's client FociRadial (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** The wand's radial focus menu: the foci a player can swap in, by sorting key. */
final class FociRadial {
    /** Filled by gather: sorting key to focus stack. */
    private static final Map<String, ItemStack> ITEMS = new LinkedHashMap<>();

    private FociRadial() {}

    /** Collects the foci in the player's inventory and baubles, and inside focus pouches there. */
    private static void gather(Player player) {
        ITEMS.clear();
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) stacks.add(player.getInventory().getItem(i));
        BaublesInventory baubles = BaublesInventory.of(player);
        for (int i = 0; i < BaublesInventory.SIZE; i++) stacks.add(baubles.getItem(i));
        for (ItemStack stack : stacks) {
            if (stack.getItem() instanceof FociContent.Focus focus) ITEMS.put(focus.getSortingHelper(stack), stack);
            if (stack.getItem() instanceof FocusPouchItem) {
                for (ItemStack inner : FocusPouchItem.contents(stack))
                    if (inner.getItem() instanceof FociContent.Focus focus) ITEMS.put(focus.getSortingHelper(inner), inner);
            }
        }
    }
}
