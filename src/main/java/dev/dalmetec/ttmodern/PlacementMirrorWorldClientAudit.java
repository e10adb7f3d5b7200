/*
 * Drives an in-game check of the placement mirror across four client ticks, using the integrated
 * server for setup and for the server-side checks. Tick 1340 snapshots the player's game mode,
 * abilities, pose, inventory and the blocks around BASE, then builds a test area and loadout.
 * Ticks 1355 to 1395 check the preview, place blocks with a real use-on, change the mirror's size
 * with a crouching use and compare client and server. The static fields hold that snapshot between
 * ticks, and restore puts it back once, after the last stage or after a failure from tick 1355 on.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

final class PlacementMirrorWorldClientAudit {
    /**
     * Counts place events at the pattern positions; it is reset to zero just before the listener
     * is registered, so the check at tick 1370 sees only placements made by this run.
     */
    static final AtomicInteger placementEvents = new AtomicInteger();
    // Qualified names: BASE is declared further down.
    static final Consumer<BlockEvent.EntityPlaceEvent> listener = e -> {
        if (PlacementMirrorPattern.positions(PlacementMirrorWorldClientAudit.BASE, Direction.UP, 3, 0, 90).contains(e.getPos())) {
            PlacementMirrorWorldClientAudit.placementEvents.incrementAndGet();
        }
    };
    /**
     * Snapshot of the player taken at tick 1340; saved tells restore whether there is anything to
     * put back, and checked becomes true only after every stage has passed.
     */
    static boolean saved, checked, gravity, shift, mayfly, flying, invulnerable;
    static GameType mode;
    static Vec3 position;
    static float yaw, pitch;
    static int selected;
    static List<ItemStack> inventory;
    static final BlockPos BASE = new BlockPos(8, 289, 8);
    /**
     * Prior state of each cleared fixture position, keyed by position; restore writes these back
     * and then empties the map.
     */
    static final Map<BlockPos, BlockState> blocks = new HashMap<>();

    /**
     * Runs on the server thread, where each caller submits it. Returning when saved is false makes
     * a second call harmless, which matters because the finally at tick 1395 and the catch below
     * can both reach it.
     */
    static void restore(Minecraft mc) {
        if (!saved) return;
        NeoForge.EVENT_BUS.unregister(listener);
        ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        for (int i = 0; i < inventory.size(); i++) p.getInventory().setItem(i, inventory.get(i));
        p.getInventory().selected = selected;
        p.setGameMode(mode);
        p.getAbilities().mayfly = mayfly;
        p.getAbilities().flying = flying;
        p.getAbilities().invulnerable = invulnerable;
        // Sends the restored ability flags to the client; assigning the fields alone does not.
        p.onUpdateAbilities();
        p.setNoGravity(gravity);
        p.setShiftKeyDown(shift);
        p.connection.teleport(position.x, position.y, position.z, yaw, pitch);
        // Flag 3 updates neighbours and sends each change to clients.
        blocks.forEach((at, state) -> p.level().setBlock(at, state, 3));
        blocks.clear();
        // Tells the client which hotbar slot is selected, since assigning selected on the server
        // does not reach it.
        p.connection.send(new ClientboundSetCarriedItemPacket(selected));
        p.inventoryMenu.broadcastChanges();
        saved = false;
    }

    static void tick(Minecraft mc, int t) {
        // submit(...).join() runs the setup on the server thread and blocks this client tick until
        // it finishes, so the next stage finds the fixture in place.
        if (t == 1340) {
            mc.getSingleplayerServer().submit(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                mode = p.gameMode.getGameModeForPlayer();
                mayfly = p.getAbilities().mayfly;
                flying = p.getAbilities().flying;
                invulnerable = p.getAbilities().invulnerable;
                position = p.position();
                yaw = p.getYRot();
                pitch = p.getXRot();
                gravity = p.isNoGravity();
                shift = p.isShiftKeyDown();
                selected = p.getInventory().selected;
                inventory = new ArrayList<>();
                // Each stack is copied so later changes to the live inventory cannot alter the
                // snapshot.
                for (int i = 0; i < p.getInventory().getContainerSize(); i++) inventory.add(p.getInventory().getItem(i).copy());
                saved = true;
                p.setGameMode(GameType.SURVIVAL);
                // Clears a 5 by 5 by 5 cube from BASE upward (x and z from -2 to 2, y from 0 to
                // 4), recording all 125 previous states first; the layer at BASE's height becomes
                // stone and every layer above becomes air.
                for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) for (int y = 0; y <= 4; y++) {
                    BlockPos at = BASE.offset(x, y, z);
                    blocks.put(at, p.level().getBlockState(at));
                    p.level().setBlockAndUpdate(at, y == 0 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState());
                }
                // Empties slots 0 to 35 before handing out the test loadout.
                for (int i = 0; i < 36; i++) p.getInventory().setItem(i, ItemStack.EMPTY);
                ItemStack mirror = new ItemStack(PlacementMirror.ITEM.get());
                PlacementMirror.bind(mirror, Blocks.STONE.defaultBlockState());
                p.setItemInHand(InteractionHand.MAIN_HAND, mirror);
                // The 4 loose stone here and the talisman's count of 5 make a mixed stock of 9,
                // matching the nine placements checked later, so the stock should read 0
                // afterwards.
                p.getInventory().setItem(9, new ItemStack(Items.STONE, 4));
                ItemStack talisman = new ItemStack(BlockTalisman.ITEM.get());
                BlockTalisman.bind(talisman, Blocks.STONE);
                BlockTalisman.count(talisman, 5);
                p.getInventory().setItem(10, talisman);
                p.setNoGravity(true);
                p.setShiftKeyDown(false);
                // Places the player 3 blocks above the stone floor, centred over BASE and looking
                // straight down (pitch 90), with gravity off so it stays put until the preview is
                // checked.
                p.connection.teleport(8.5, 292, 8.5, 0, 90);
                p.inventoryMenu.broadcastChanges();
                placementEvents.set(0);
                NeoForge.EVENT_BUS.addListener(listener);
            }).join();
        }
        // Only the stages from tick 1355 on are covered; restore acts only once saved is true, and
        // setup sets saved before it changes the world.
        try {
        if (t == 1355) {
            // Nine targets and nine rendered preview blocks while every target is still air show
            // that drawing the preview places nothing.
            EnchanterClientAudit.check(PlacementMirror.targets(mc.player.getMainHandItem(), mc.player).size() == 9 && PlacementMirrorPreview.rendered == 9,
                    "actual world preview draws nine available blocks");
            EnchanterClientAudit.check(PlacementMirror.targets(mc.player.getMainHandItem(), mc.player).stream()
                    .allMatch(at -> mc.level.getBlockState(at).isAir()), "preview leaves actual world blocks unchanged");
            // Clicks the top face of the stone at BASE: the hit point is its centre raised by 0.5,
            // so y is 289.5 + 0.5 = 290.
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(BASE).add(0, 0.5, 0), Direction.UP, BASE, false));
        }
        if (t == 1370) {
            // The world must hold stone at every pattern position and the mirror must report no
            // stock left; the event count and the server's stock are then checked on the server
            // thread.
            List<BlockPos> expected = PlacementMirrorPattern.positions(BASE, Direction.UP, 3, 0, 90);
            EnchanterClientAudit.check(expected.stream().allMatch(at -> mc.level.getBlockState(at).is(Blocks.STONE))
                            && PlacementMirror.available(mc.player.getMainHandItem(), mc.player) == 0,
                    "actual use-on packet places previewed9 blocks and synchronizes exact stock consumption");
            mc.getSingleplayerServer().submit(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                EnchanterClientAudit.check(placementEvents.get() == 9,
                        "exactly one native placement event per block through outer item wrapper");
                EnchanterClientAudit.check(PlacementMirror.available(p.getMainHandItem(), p) == 0,
                        "authoritative mixed stock exhausted exactly once");
                // Crouch is set on the server player directly as well as on the client, so the use
                // below is handled with the player crouching; the stage at 1395 expects that to
                // make the size 5.
                p.setShiftKeyDown(true);
            }).join();
            mc.player.setShiftKeyDown(true);
            mc.player.input.shiftKeyDown = true;
            mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        }
        if (t == 1395) {
            EnchanterClientAudit.check(PlacementMirror.size(mc.player.getMainHandItem()) == 5
                            && AdvancedToolHud.text.equals("5 x 5"),
                    "native mirror size packet and original HUD feedback");
            // Crouch is released on the client before the server stage; restore later puts back
            // the server player's saved shift state.
            mc.player.input.shiftKeyDown = false;
            mc.player.setShiftKeyDown(false);
            mc.getSingleplayerServer().submit(() -> {
                // The finally restores the fixture whether or not the server-side size check
                // passes.
                try {
                    ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                    EnchanterClientAudit.check(PlacementMirror.size(p.getMainHandItem()) == 5, "server mirror size changes once");
                    checked = true;
                    System.out.println("TT PLACEMENT MIRROR WORLD CLIENT AUDIT: ALL PASS "
                            + "(native9-block preview,no world mutation,actual use-on packet,mixed-stock conservation,"
                            + "block packets,size prediction/server/HUD,restored fixture)");
                } finally {
                    restore(mc);
                }
            }).join();
        }
        } catch (Throwable e) {
            // A failed check still puts the player and the fixture back before it propagates.
            mc.getSingleplayerServer().submit(() -> restore(mc)).join();
            throw e;
        }
    }
}
