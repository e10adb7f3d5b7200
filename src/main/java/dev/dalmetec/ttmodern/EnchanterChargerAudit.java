/*
 * Drives an in-game client test, switched on by the ttinkerer.enchanterChargerAudit system
 * property. It checks that a wand placed in the enchanter is charged with every primal from a
 * nearby energized node through a vis relay. A client tick counter sequences the test: at tick 40
 * the setup is built, until tick 400 the player is held beside the table, and at tick 400 the wand
 * and the table's sync tag are checked before the client stops. World changes go through
 * server.execute so they run on the integrated server thread, and the shared table field links the
 * phases.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.EnergizedNodeEntity;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.VisChargeRelay;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import thaumcraft.api.aspects.Aspect;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
final class EnchanterChargerAudit {
    /**
     * ticks counts only client ticks where a player and a level exist, and failures is tallied
     * rather than thrown, so every check still prints its line.
     */
    static int ticks, failures;
    static BlockPos table;
    static void check(boolean ok, String m) { if (!ok) failures++; System.out.println("TT_ENCHANTER_CHARGER " + (ok ? "PASS " : "FAIL ") + m); }
    @SubscribeEvent static void tick(ClientTickEvent.Post e) {
        if (!Boolean.getBoolean("ttinkerer.enchanterChargerAudit")) return;
        Minecraft mc = Minecraft.getInstance(); if (mc.player == null || mc.level == null) return;
        IntegratedServer server = mc.getSingleplayerServer(); UUID id = mc.player.getUUID();
        ticks++;
        if (ticks == 40) {
            Random r = new Random();
            // The site is a random spot with x and z between 30000 and 33999, at height 200, so
            // each run builds in a new place.
            table = new BlockPos(30000 + r.nextInt(4000), 200, 30000 + r.nextInt(4000));
            server.execute(() -> {
                ServerPlayer p = server.getPlayerList().getPlayer(id); ServerLevel l = p.serverLevel();
                p.setGameMode(GameType.CREATIVE); p.getAbilities().flying = true; p.onUpdateAbilities();
                p.connection.teleport(table.getX() + 4.5, table.getY(), table.getZ() + .5, 90, 0);
                // Lays a 13 by 13 stone floor, from -6 to 6 on each axis, one block below the
                // table.
                for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) l.setBlock(table.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
                l.setBlock(table, ThaumicTinkererModern.ENCHANTER.get().defaultBlockState(), 3);
                l.setBlock(table.above(), VisChargeRelay.BLOCK.get().defaultBlockState(), 3);
                // The node sits 4 blocks toward negative x and 2 blocks up from the table, with
                // the relay directly on top of the table.
                BlockPos source = table.offset(-4, 2, 0);
                l.setBlock(source, TC4Modern.ENERGIZED_NODE.get().defaultBlockState(), 3);
                EnergizedNodeEntity node = (EnergizedNodeEntity) l.getBlockEntity(source);
                for (Aspect a : Aspect.getPrimalAspects()) node.auraBase.add(a, 64);
                // Energy is set up from the filled aura with a fixed seed, so the node starts the
                // same way on every run, and changed() is called after the edits.
                node.energy.setup(node.auraBase, node.nodeType, node.modifier, new Random(0L)); node.changed();
                ((EnchanterEntity) l.getBlockEntity(table)).inventory.setStackInSlot(1, WandParts.make(WandParts.CAPS.get("gold"), WandParts.RODDEFS.get("greatwood")));
            });
        }
        // Keep the player beside the table until the check at tick 400.
        if (ticks > 40 && ticks < 400 && table != null) server.execute(() -> {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) p.connection.teleport(table.getX() + 4.5, table.getY(), table.getZ() + .5, 90, 0);
        });
        if (ticks == 400) server.execute(() -> {
            ServerLevel l = server.getPlayerList().getPlayer(id).serverLevel();
            ItemStack wand = ((EnchanterEntity) l.getBlockEntity(table)).inventory.getStackInSlot(1);
            StringBuilder sb = new StringBuilder(); int charged = 0;
            // Builds a readable list of each primal's stored amount for the message while counting
            // the primals above zero.
            for (Aspect a : Aspect.getPrimalAspects()) { int v = WandData.get(wand, a); sb.append(a.getTag()).append('=').append(v).append(' '); if (v > 0) charged++; }
            check(charged == 6, "all six primals charged into the enchanter wand: " + sb);
            // Checks that the block entity's update tag carries an Inventory entry.
            check(l.getBlockEntity(table).getUpdateTag(l.registryAccess()).toString().contains("Inventory"), "enchanter syncs its inventory");
            // The stop is queued on the client through mc.execute, because this lambda runs on the
            // server thread.
            System.out.println("TT_ENCHANTER_CHARGER " + (failures == 0 ? "ALL PASS" : "FAILURES " + failures)); mc.execute(mc::stop);
        });
    }
}
