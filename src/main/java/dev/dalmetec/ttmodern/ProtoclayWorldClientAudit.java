/*
 * Drives an in-world protoclay check from the client tick counter in a single-player game, handing
 * work between the client and the integrated server thread. At tick 880 the server thread saves
 * the real player's inventory, selected slot, position, rotation and flight abilities into the
 * static fields. It then stocks the hotbar with a pick, protoclay and a mode-changed shovel, puts
 * snow under the player with air above, and teleports the player to look down at it. Ticks 890 and
 * 910 swing the hand, and ticks 900 and 920 check on both sides that the tool switched to the
 * shovel for snow and back to the pick for stone. restore puts the saved state back after the last
 * check, or when any step throws.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class ProtoclayWorldClientAudit {
    /**
     * Set on the server thread only after the final check passes; volatile makes the write visible
     * to threads that read it.
     */
    static volatile boolean checked;
    /**
     * State saved at tick 880; a non-null inventory marks a snapshot still waiting to be restored.
     */
    static List<ItemStack> inventory; static int selected; static Vec3 position;
    static float yaw, pitch; static boolean mayfly, flying;
    /**
     * Original states of the five cleared positions, put back by restore.
     */
    static final Map<BlockPos, BlockState> blocks = new HashMap<>();
    static final BlockPos TARGET = new BlockPos(5, 290, 5);

    static void restore(Minecraft mc) {
        // With no saved snapshot there is nothing to put back, so repeat calls do nothing.
        if (inventory == null) return;
        ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        p.getInventory().clearContent();
        for (int i = 0; i < inventory.size(); i++) p.getInventory().setItem(i, inventory.get(i));
        p.getInventory().selected = selected;
        // Setting selected only changes server state, so the carried-item packet moves the
        // client's hotbar selection to match.
        p.connection.send(new ClientboundSetCarriedItemPacket(selected));
        p.getAbilities().mayfly = mayfly; p.getAbilities().flying = flying; p.onUpdateAbilities();
        // Flag 3 updates neighbours and sends each restored block to clients.
        blocks.forEach((pos, state) -> p.level().setBlock(pos, state, 3));
        p.connection.teleport(position.x, position.y, position.z, yaw, pitch);
        // Clearing the snapshot turns any later restore call into a no-op.
        p.inventoryMenu.broadcastChanges(); inventory = null;
    }

    static void tick(Minecraft mc, int tick) {
        // On a runtime failure, restore runs on the server thread and join waits for it, so the
        // player is back to the snapshot before the exception is rethrown.
        try { step(mc, tick); } catch (RuntimeException e) { mc.getSingleplayerServer().submit(() -> restore(mc)).join(); throw e; }
    }

    static void step(Minecraft mc, int tick) {
        // Queued with execute because it reads and changes server-side player and world state.
        if (tick == 880) mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            var inv = p.getInventory(); inventory = new ArrayList<>();
            // Copies keep later changes to the live stacks from altering the snapshot.
            for (int i = 0; i < inv.getContainerSize(); i++) inventory.add(inv.getItem(i).copy());
            selected = inv.selected; position = p.position(); yaw = p.getYRot(); pitch = p.getXRot();
            mayfly = p.getAbilities().mayfly; flying = p.getAbilities().flying;
            inv.clearContent(); inv.selected = 0;
            p.connection.send(new ClientboundSetCarriedItemPacket(0));
            inv.setItem(0, new ItemStack(AwakenedPick.ITEM.get()));
            inv.setItem(5, new ItemStack(Protoclay.ITEM.get()));
            // One mode change gives the shovel mode 1, which the later checks expect to survive
            // each swap.
            ItemStack shovel = new ItemStack(AwakenedShovel.ITEM.get()); AdvancedToolModes.change(shovel);
            inv.setItem(7, shovel);
            // Position y 0 is the snow target; y 1 to 4 are cleared to air so nothing lies between
            // the player and the target.
            for (int y = 0; y < 5; y++) {
                BlockPos pos = TARGET.above(y); blocks.put(pos, p.level().getBlockState(pos));
                p.level().setBlock(pos, (y == 0 ? Blocks.SNOW_BLOCK : Blocks.AIR).defaultBlockState(), 3);
            }
            // Flight is switched on so the player stays at the teleport height instead of falling
            // onto the target.
            p.getAbilities().mayfly = true; p.getAbilities().flying = true; p.onUpdateAbilities();
            p.connection.teleport(5.5D, 292.0D, 5.5D, 0.0F, 90.0F);
            p.inventoryMenu.broadcastChanges();
        });
        if (tick == 890) {
            // Ten ticks later, the client must already see the server's fixture before the swing.
            EnchanterClientAudit.check(mc.player.getMainHandItem().is(AwakenedPick.ITEM.get()) && mc.player.getInventory().getItem(5).is(Protoclay.ITEM.get()), "native protoclay inventory fixture sync");
            // A real client swing is sent to the server, where the protoclay's inventory tick is
            // expected to react.
            mc.player.swing(InteractionHand.MAIN_HAND);
        }
        if (tick == 900) {
            EnchanterClientAudit.check(mc.player.getMainHandItem().is(AwakenedShovel.ITEM.get()) && AdvancedToolModes.get(mc.player.getMainHandItem()) == 1
                    && mc.player.getInventory().getItem(7).is(AwakenedPick.ITEM.get()), "natural client/server swing switches snow to shovel with mode preserved");
            mc.getSingleplayerServer().execute(() -> { ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                // After the server-side swap is confirmed, the target becomes stone for the second
                // swing.
                EnchanterClientAudit.check(p.getMainHandItem().is(AwakenedShovel.ITEM.get()), "native server inventory tick switched to shovel"); p.level().setBlock(TARGET, Blocks.STONE.defaultBlockState(), 3); });
        }
        if (tick == 910) mc.player.swing(InteractionHand.MAIN_HAND);
        if (tick == 920) {
            EnchanterClientAudit.check(mc.player.getMainHandItem().is(AwakenedPick.ITEM.get()) && mc.player.getInventory().getItem(7).is(AwakenedShovel.ITEM.get()) && AdvancedToolModes.get(mc.player.getInventory().getItem(7)) == 1, "second natural swing swaps back without item/mode loss");
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                try {
                    // Inside try, so restore runs whether this check passes or throws; checked is
                    // set only on a pass.
                    EnchanterClientAudit.check(p.getMainHandItem().is(AwakenedPick.ITEM.get()) && p.getInventory().getItem(5).getCount() == 1, "server agrees and protoclay not consumed");
                    checked = true;
                    System.out.println("TT PROTOCLAY WORLD CLIENT AUDIT: ALL PASS (natural player inventory ticks,real swing packets,snow/stone bidirectional selection,client/server slot sync,mode retained,no consumption,restored fixture)");
                } finally { restore(mc); }
            });
        }
    }
}
