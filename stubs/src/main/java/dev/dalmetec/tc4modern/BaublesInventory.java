// Stand-in for the base mod's BaublesInventory (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import baubles.api.IBauble;

/**
 * A player's bauble slots: 0 amulet, 1 and 2 rings, 3 belt. One inventory per player (by UUID,
 * separately for the client and the server side); worn baubles tick after each player tick.
 */
public final class BaublesInventory {
    public static final int SIZE = 4;
    private static final Map<UUID, BaublesInventory> SERVER = new ConcurrentHashMap<>();
    private static final Map<UUID, BaublesInventory> CLIENT = new ConcurrentHashMap<>();

    private final ItemStack[] items = new ItemStack[SIZE];

    private BaublesInventory() { java.util.Arrays.fill(items, ItemStack.EMPTY); }

    public static BaublesInventory of(Player player) {
        return (player.level().isClientSide ? CLIENT : SERVER).computeIfAbsent(player.getUUID(), id -> new BaublesInventory());
    }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    static void register(IEventBus gameBus) {
        gameBus.addListener((PlayerTickEvent.Post event) -> {
            Player player = event.getEntity();
            BaublesInventory inventory = of(player);
            for (ItemStack stack : inventory.items)
                if (!stack.isEmpty() && stack.getItem() instanceof IBauble bauble) bauble.onWornTick(stack, player);
        });
    }
}
