/*
 * Self-tests the warp gate end to end on a live server. It places two gate blocks and binds a sky
 * pearl to the destination by actually using it. It then checks the ten single-slot inventory,
 * save/load of lock and destinations, the 46-slot management menu, lock toggling, distance limits,
 * and the network request path down to the final teleport call. A FakePlayer with a
 * RecordingConnection acts as the client, so the teleport target and angles can be read back. A
 * finally block empties the gate inventory and restores the original block states whether or not a
 * check throws.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

/** Executes the native block-backed inventory, lock, exact-position, and source-stable teleportation path. */
final class WarpGateAudit {
    /**
     * Throws with a labelled message, stopping the run at the first broken rule.
     */
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT warp gate: " + label);
    }

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        BlockPos from = new BlockPos(5, 290, 5);
        BlockPos to = new BlockPos(7, 290, 5);
        // Saved so the finally block can put back whatever occupied these positions.
        BlockState oldFrom = level.getBlockState(from);
        BlockState oldTo = level.getBlockState(to);
        WarpGateEntity source = null;
        try {
            level.setBlockAndUpdate(from, WarpGateBlock.BLOCK.get().defaultBlockState());
            level.setBlockAndUpdate(to, WarpGateBlock.BLOCK.get().defaultBlockState());
            // The casts rely on placing the gate block creating a WarpGateEntity at each position.
            source = (WarpGateEntity) level.getBlockEntity(from);
            WarpGateEntity dest = (WarpGateEntity) level.getBlockEntity(to);
            // Expects 10 slots with a limit of 1 each; the coal rejection shows that isItemValid
            // filters items.
            check(source.inventory.getSlots() == 10 && source.inventory.getSlotLimit(0) == 1
                    && !source.inventory.isItemValid(0, new ItemStack(Items.COAL)),
                            "ten pearl-only single slots");
            FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "WarpGateAudit"));
            // Stands centred above the source gate with yaw 20 and pitch 10; these angles are
            // compared later against the recorded teleport.
            player.setPos(5.5, 291, 5.5);
            player.setYRot(20);
            player.setXRot(10);
            RecordingConnection connection = new RecordingConnection(server, player);
            // Swapping in the recorder makes server-side teleports store their arguments instead
            // of going to a network client.
            player.connection = connection;

            ItemStack pearl = new ItemStack(SkyPearl.ITEM.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, pearl);
            // Targets the top face at the destination block's centre, so useOn binds the pearl to
            // position to.
            BlockHitResult centeredDestination = new BlockHitResult(Vec3.atCenterOf(to), Direction.UP, to, false);
            SkyPearl.ITEM.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, centeredDestination));
            check(SkyPearlData.position(pearl).equals(to), "actual pearl use binds native gate");

            // A copy goes into slot 0, and the original pearl stays in hand.
            source.inventory.setStackInSlot(0, pearl.copy());
            source.locked = true;
            // Round-trips through NBT into a fresh entity, so lock and slot contents are read back
            // from the saved tag.
            CompoundTag saved = source.saveWithoutMetadata(server.registryAccess());
            WarpGateEntity restored = new WarpGateEntity(from, source.getBlockState());
            restored.loadWithComponents(saved, server.registryAccess());
            check(restored.locked && SkyPearlData.position(restored.inventory.getStackInSlot(0)).equals(to),
                    "block entity native save/load lock and destination");

            WarpGateMenu menu = new WarpGateMenu(1, player.getInventory(), source);
            check(menu.slots.size() == 46 && menu.slots.get(0).x == 30 && menu.slots.get(5).y == 52,
                    "native46-slot original management layout");
            player.getInventory().setItem(9, pearl.copy());
            // Menu index 10 maps to player inventory slot 9. The pearl must land in gate slot 1
            // because slot 0 already holds one and each slot takes a single item.
            check(!menu.quickMoveStack(player, 10).isEmpty() && player.getInventory().getItem(9).isEmpty()
                    && source.inventory.getStackInSlot(1).is(SkyPearl.ITEM.get()), "shift insert pearl into next free single slot");
            // Menu index 1 is gate slot 1; a non-empty return with that slot now empty shows the
            // pearl was moved out.
            check(!menu.quickMoveStack(player, 1).isEmpty() && source.inventory.getStackInSlot(1).isEmpty(),
                    "shift withdrawal conserves pearl");
            // Button 0 toggles the lock from true to false and back to true; button 1 is unknown
            // and must return false.
            check(menu.clickMenuButton(player, 0) && !source.locked && menu.clickMenuButton(player, 0)
                    && source.locked && !menu.clickMenuButton(player, 1), "lock toggles via native menu and rejects unknown button");
            // About 95 blocks away, the still-open menu must refuse the toggle, leaving the gate
            // locked.
            player.setPos(100, 291, 100);
            check(!menu.clickMenuButton(player, 0) && source.locked, "remote stale management menu cannot toggle gate");
            player.setPos(5.5, 291, 5.5);

            dest.locked = true;
            // A locked destination must make teleport return false and leave the player's x at
            // 5.5.
            check(!WarpGateEntity.teleport(player, to) && player.getX() == 5.5, "locked destination refuses");
            dest.locked = false;
            // Indices -1 and 10 fall outside slots 0 to 9, and slot 1 was emptied above, so all
            // three calls must fail.
            check(!source.teleport(player, -1) && !source.teleport(player, 10) && !source.teleport(player, 1),
                    "invalid and empty slots refuse");

            WarpGateNetwork.Teleport request = new WarpGateNetwork.Teleport(from, 0);
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            try {
                // Encoding then decoding must yield an equal request; the buffer is released in
                // finally to free its Netty memory.
                WarpGateNetwork.Teleport.CODEC.encode(buffer, request);
                check(WarpGateNetwork.Teleport.CODEC.decode(buffer).equals(request), "native destination packet codec");
            } finally {
                buffer.release();
            }
            player.setPos(100, 291, 100);
            // Even with a valid gate and slot, a request from far away must fail.
            check(!WarpGateNetwork.handle(player, request), "remote destination request denied");
            player.setPos(5.5, 291, 5.5);
            check(!WarpGateNetwork.handle(player, new WarpGateNetwork.Teleport(from, -1))
                    && !WarpGateNetwork.handle(player, new WarpGateNetwork.Teleport(from, 10)),
                            "invalid destination packet index denied");
            // Destination (7,290,5) gives x 7.5 and z 5.5 at the block centre and y 290 + 1.6 =
            // 291.6; the 1e-12 tolerance allows floating-point rounding. Yaw and pitch must stay
            // 20 and 10, and the source gate is still locked, which must not block outbound
            // travel.
            check(WarpGateNetwork.handle(player, request) && Math.abs(connection.x - 7.5) < 1.0E-12
                    && Math.abs(connection.y - 291.6) < 1.0E-12 && connection.z == 5.5
                    && connection.yaw == 20 && connection.pitch == 10, "teleport dispatch centered+1.6 preserving angles; locked source permits outbound");
            // Right after a successful teleport, a second one from the same gate in the same tick
            // must be refused.
            check(!source.teleport(player, 0), "one successful outbound teleport per gate per tick");
            System.out.println("TT WARP GATE AUDIT: ALL PASS (native gate pearl binding,ten single slots,save/load lock and destinations,"
                    + "locked destination,invalid indices,centered teleport dispatch/angles,source lock outbound,per-tick guard,"
                    + "46-slot management/shift transfer/lock/distance,network codec/index/distance/dispatch)");
        } finally {
            // Only runs when the source entity was obtained before the failure.
            if (source != null) for (int i = 0; i < 10; i++) source.inventory.setStackInSlot(i, ItemStack.EMPTY);
            level.setBlockAndUpdate(from, oldFrom);
            level.setBlockAndUpdate(to, oldTo);
        }
    }

    /**
     * Extends the server packet listener only to capture teleport arguments; the override stores
     * them instead of sending a packet.
     */
    static final class RecordingConnection extends ServerGamePacketListenerImpl {
        double x;
        double y;
        double z;
        float yaw;
        float pitch;

        RecordingConnection(MinecraftServer server, ServerPlayer player) {
            // Built on a new serverbound Connection with an initial cookie for the fake player's
            // profile.
            super(server, new Connection(PacketFlow.SERVERBOUND), player,
                    CommonListenerCookie.createInitial(player.getGameProfile(), false));
        }

        @Override
        public void teleport(double x, double y, double z, float yaw, float pitch) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
        }
    }
}
