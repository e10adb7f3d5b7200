/*
 * Runs a scripted check of the aspect analyzer menu and screen in a single-player world, and only
 * when the JVM property ttinkerer.computerWorldAudit is true. Each counted client tick advances a
 * counter, and step acts at fixed tick values. It places an analyzer holding 64 stone on the
 * integrated server and opens its menu, then checks the synced menu and takes unscanned and
 * scanned screenshots. Finally it restores everything and stops the client. The static fields
 * carry the saved block, player and knowledge state from the setup tick to restore, which also
 * runs when a tick throws.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ClientKnowledge;
import dev.dalmetec.tc4modern.ResearchKnowledge;
import dev.dalmetec.tc4modern.ScanTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
public final class ComputerWorldClientAudit {
    /**
     * Fixture position; the player is teleported to (0.5, 302, 2.5) with yaw 180, facing north
     * toward this block about two blocks away.
     */
    private static final BlockPos AT = new BlockPos(0, 302, 0);
    /**
     * Counts only ticks that pass the guards in tick, so loading-screen ticks do not advance the
     * script; it is never reset.
     */
    private static int ticks;
    /**
     * Snapshot fields written inside the server task at tick 20 and read by restore; join makes
     * the client thread wait, so the writes are done before step continues, and a non-null state
     * also means the server side still needs restoring.
     */
    private static BlockState state;
    private static CompoundTag tileData, knowledge;
    private static Vec3 position;
    private static float yaw, pitch;
    private static boolean mayfly, flying;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Boolean.getBoolean reads a system property, so the handler does nothing unless the game
        // was started with -Dttinkerer.computerWorldAudit=true.
        if (!Boolean.getBoolean("ttinkerer.computerWorldAudit")) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Waits until a world exists and the level-loading screen has closed before counting.
        if (mc.player == null || mc.level == null || mc.screen instanceof ReceivingLevelScreen) {
            return;
        }
        // Any runtime exception, including the timeout, first puts the world, player and knowledge
        // back and is then rethrown so the failure still surfaces.
        try {
            step(mc, ++ticks);
        } catch (RuntimeException error) {
            restore(mc);
            throw error;
        }
    }

    /**
     * Each branch fires on exactly one tick value, so their order in the source does not matter:
     * 20 setup, 40 menu checks, 45 unscanned shot, 60 mark scanned, 65 scanned check and shot, 80
     * cleanup, above 300 timeout.
     */
    private static void step(Minecraft mc, int t) {
        if (t == 20) {
            // Copies client knowledge before tick 40 replaces it, so restore can put it back.
            knowledge = ClientKnowledge.knowledge.copy();
            // Runs on the integrated server thread, and join blocks this client tick until the
            // fixture is built and the menu is open; the direct getSingleplayerServer call means
            // the script needs an integrated server.
            mc.getSingleplayerServer().submit(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                ServerLevel world = p.serverLevel();
                position = p.position();
                mayfly = p.getAbilities().mayfly;
                flying = p.getAbilities().flying;
                // Flight keeps the teleported player from falling away from the fixture at height
                // 302.
                p.getAbilities().mayfly = true;
                p.getAbilities().flying = true;
                p.onUpdateAbilities();
                yaw = p.getYRot();
                pitch = p.getXRot();
                state = world.getBlockState(AT);
                BlockEntity old = world.getBlockEntity(AT);
                // Saves any existing block entity with full metadata so restore can reload it;
                // null when the position holds none.
                tileData = old == null ? null : old.saveWithFullMetadata(world.registryAccess());
                world.setBlockAndUpdate(AT, AspectAnalyzer.BLOCK.get().defaultBlockState());
                AspectAnalyzer.Entity tile = (AspectAnalyzer.Entity) world.getBlockEntity(AT);
                tile.inventory.setStackInSlot(0, new ItemStack(Items.STONE, 64));
                p.connection.teleport(0.5, 302.0, 2.5, 180f, 0f);
                // The extra-data writer sends the block position to the client, matching the
                // client-side menu factory that takes a BlockPos.
                p.openMenu(new SimpleMenuProvider((id, inv, player) -> new AspectAnalyzerMenu(id, inv, tile),
                        Component.literal("Analyzer audit")), buf -> buf.writeBlockPos(AT));
            }).join();
        }
        if (t == 40) {
            // A client menu for a position without a block entity must still build all of its slots.
            AspectAnalyzerMenu absent = AspectAnalyzerMenu.client(99, mc.player.getInventory(),
                    new BlockPos(240000, 302, 240000));
            EnchanterClientAudit.check(absent.slots.size() == 37 && absent.slots.get(0).getItem().isEmpty(),
                    "analyzer menu tolerates delayed block entity packet");
            // Slot 0 holding 64 shows that the stone inserted at tick 20 reached the client
            // through the menu's inventory sync.
            EnchanterClientAudit.check(mc.screen instanceof AspectAnalyzerScreen
                    && mc.player.containerMenu instanceof AspectAnalyzerMenu, "analyzer actual registered menu/screen");
            EnchanterClientAudit.check(mc.player.containerMenu.slots.get(0).getItem().getCount() == 64,
                    "analyzer actual inventory packet64");
            // Empties client knowledge so the tick-45 screenshot shows the stack unscanned; the
            // tick-20 copy is restored at the end.
            ClientKnowledge.knowledge = new CompoundTag();
        }
        if (t == 60) {
            // Marks the fixture stack as scanned by storing its knowledge key as true in a fresh
            // scanned compound, which gives the tick-65 frame the scanned state.
            ScanTarget target = ScanTarget.item(mc.player.containerMenu.slots.get(0).getItem(), mc.level);
            EnchanterClientAudit.check(!target.aspects().isEmpty(), "analyzer render fixture has aspects");
            CompoundTag scanned = new CompoundTag();
            scanned.putBoolean(target.knowledgeKey(), true);
            ClientKnowledge.knowledge.put("scanned", scanned);
        }
        if (t == 45) {
            EnchanterClientAudit.Client.shot(mc, "analyzer-unscanned.png");
        }
        if (t == 65) {
            ScanTarget target = ScanTarget.item(mc.player.containerMenu.slots.get(0).getItem(), mc.level);
            // Five ticks later the key must still read as scanned, so rendering in between must
            // not have replaced the client knowledge.
            EnchanterClientAudit.check(ResearchKnowledge.isScanned(ClientKnowledge.knowledge, target.knowledgeKey()),
                    "analyzer scanned state survives rendered frames");
            EnchanterClientAudit.Client.shot(mc, "analyzer-scanned.png");
        }
        if (t == 80) {
            // Closes the menu before restore swaps the analyzer block out.
            mc.player.closeContainer();
            restore(mc);
            System.out.println("TT COMPUTER WORLD CLIENT AUDIT: ALL PASS (native analyzer menu/open inventory packets,"
                    + "unscanned/scanned actual screen renders,restored block/player/client knowledge)");
            mc.stop();
        }
        if (t > 300) {
            throw new IllegalStateException("Computer world audit timeout");
        }
    }

    private static void restore(Minecraft mc) {
        // Each part is cleared once restored (knowledge and state set to null), so a second call
        // after a failed tick does no further work.
        if (knowledge != null) {
            ClientKnowledge.knowledge = knowledge;
            knowledge = null;
        }
        if (state != null && mc.getSingleplayerServer() != null) {
            mc.getSingleplayerServer().submit(() -> {
                ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                ServerLevel world = p.serverLevel();
                if (world.getBlockEntity(AT) instanceof AspectAnalyzer.Entity tile) {
                    // Empties the analyzer slot before the block is replaced, so the setup stone
                    // goes away with the fixture.
                    tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
                }
                world.setBlockAndUpdate(AT, state);
                // Reloads the saved data only when the restored state has created a block entity
                // again.
                if (tileData != null && world.getBlockEntity(AT) != null) {
                    world.getBlockEntity(AT).loadWithComponents(tileData, world.registryAccess());
                }
                p.connection.teleport(position.x, position.y, position.z, yaw, pitch);
                p.getAbilities().mayfly = mayfly;
                p.getAbilities().flying = flying;
                p.onUpdateAbilities();
                state = null;
            }).join();
            return;
        }
    }
}
