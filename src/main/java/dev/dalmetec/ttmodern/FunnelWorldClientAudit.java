/*
 * Runs an in-world client test of the funnel, driven by client ticks and only when the system
 * property ttinkerer.funnelWorldAudit is true. At tick 20 it snapshots the player's position,
 * rotation and flight state, plus the blocks and block-entity data at AT and the block below it.
 * It then places a funnel above a hopper and teleports the player to watch it. Phases 0–3 wait for
 * sync, check the client funnel's slot against jar(phase), and take a screenshot before the server
 * sets the next jar. Phases 4–9 click insert and extract in survival, then in creative. Static
 * fields carry the snapshot across ticks. restore puts it back on success or on any
 * RuntimeException, and passing tick 450 counts as a failure.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.AlchemyMachines;
import dev.dalmetec.tc4modern.EssentiaDevices;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
public final class FunnelWorldClientAudit {
    /**
     * Fixture position: the funnel goes at AT and the hopper at AT.below().
     */
    static final BlockPos AT = new BlockPos(0, 302, 0);
    /**
     * Indexed by phase during the render stage and used in the screenshot file names; its length
     * of 4 also marks where the interaction stage begins.
     */
    static final String[] CASES = {"empty", "jar-empty", "jar-filled", "jar-void"};
    /**
     * A LinkedHashMap so that restore replays blocks in capture order, AT first and then the block
     * below.
     */
    static final java.util.Map<BlockPos, BlockState> states = new java.util.LinkedHashMap<>();
    /**
     * Holds entries only for positions that had a block entity when captured.
     */
    static final java.util.Map<BlockPos, CompoundTag> data = new java.util.HashMap<>();
    /**
     * ticks counts handled ticks; phase is the current stage; ready is the tick from which the
     * next stage may run.
     */
    static int ticks, phase, ready;
    static boolean initialized, mayfly, flying, hideGui;
    static float yaw, pitch;
    static Vec3 position;
    /**
     * A null value means the player's mode and inventory have not been saved yet; prepareMode and
     * restore use it as a guard.
     */
    static GameType originalMode;
    static net.minecraft.nbt.ListTag inventory;
    static int selected;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Boolean.getBoolean reads a JVM system property, so the audit stays off unless it is set
        // with -D.
        if (!Boolean.getBoolean("ttinkerer.funnelWorldAudit")) return;
        Minecraft mc = Minecraft.getInstance();
        // Ticks are not counted while the world is loading, so tick 20 falls after the level is
        // ready.
        if (mc.player == null || mc.level == null || mc.screen instanceof ReceivingLevelScreen) return;
        try {
            int t = ++ticks;
            if (t == 20) {
                hideGui = mc.options.hideGui;
                mc.options.hideGui = true;
                mc.setScreen(null);
                // All world and player changes run on the server thread; join blocks the client
                // tick until they finish, so the flags set inside are visible afterwards.
                mc.getSingleplayerServer().submit(() -> {
                    ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                    ServerLevel world = p.serverLevel();
                    position = p.position();
                    yaw = p.getYRot();
                    pitch = p.getXRot();
                    mayfly = p.getAbilities().mayfly;
                    flying = p.getAbilities().flying;
                    // Both positions are captured before they are overwritten, so restore can put
                    // back the original blocks and block-entity data.
                    for (BlockPos pos : List.of(AT, AT.below())) {
                        states.put(pos, world.getBlockState(pos));
                        var blockEntity = world.getBlockEntity(pos);
                        if (blockEntity != null) {
                            data.put(pos, blockEntity.saveWithFullMetadata(world.registryAccess()));
                        }
                    }
                    initialized = true;
                    p.getAbilities().flying = p.getAbilities().mayfly = true;
                    p.onUpdateAbilities();
                    world.setBlockAndUpdate(AT.below(), Blocks.HOPPER.defaultBlockState());
                    world.setBlockAndUpdate(AT, ThaumicTinkererModern.FUNNEL.get().defaultBlockState());
                    p.connection.teleport(2.5D, 302.0D, 2.5D, 135f, 26f);
                }).join();
                // Waits 30 ticks so that the new blocks and the teleport reach the client before
                // the first check.
                ready = t + 30;
            }
            // Phases 4 and up belong to the interaction stage; returning here keeps the
            // render-stage checks from running for them.
            if (initialized && t >= ready && phase >= 4) { interactions(mc, t); return; }
            if (initialized && t >= ready) {
                FunnelEntity tile = (FunnelEntity) mc.level.getBlockEntity(AT);
                if (tile == null) throw new IllegalStateException("Funnel fixture missing on client");
                if (phase == 0 && !tile.inventory.getStackInSlot(0).isEmpty()) {
                    throw new IllegalStateException("Empty funnel fixture");
                } else if (phase > 0) {
                    ItemStack actual = tile.inventory.getStackInSlot(0);
                    // The client copy must match a freshly built jar in both item and components,
                    // which shows that the custom data synchronized.
                    if (!ItemStack.isSameItemSameComponents(actual, jar(phase))) {
                        throw new IllegalStateException("Funnel jar data did not synchronize");
                    }
                }
                EnchanterClientAudit.Client.shot(mc, "funnel-" + CASES[phase] + ".png");
                // After the phase 3 screenshot, phase becomes 4; the survival setup runs and the
                // return skips setting another jar.
                if (++phase == CASES.length) { prepareMode(mc, 0); ready = t + 25; return; }
                mc.getSingleplayerServer().submit(() -> {
                    FunnelEntity f = (FunnelEntity) mc.getSingleplayerServer().overworld().getBlockEntity(AT);
                    // phase has already been incremented, so this sets the next case's jar; for
                    // example, after the phase 1 screenshot phase is 2 and jar(2), the filled jar,
                    // goes in.
                    f.inventory.setStackInSlot(0, jar(phase));
                }).join();
                ready = t + 25;
            }
            if (t > 450) throw new IllegalStateException("Funnel world audit timeout");
        } catch (RuntimeException error) { restore(mc); throw error; }
    }

    /**
     * Only the first call saves the original mode, inventory and selected slot, so switching to
     * creative later keeps the true originals. Each call empties the funnel, sets the mode, and
     * leaves jar(2) as the only item, in hotbar slot 0. It then sends the carried-slot packet and
     * the full menu state so the client sees the change.
     */
    static void prepareMode(Minecraft mc, int mode) {
        mc.getSingleplayerServer().submit(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            if (originalMode == null) {
                originalMode = p.gameMode.getGameModeForPlayer();
                inventory = p.getInventory().save(new net.minecraft.nbt.ListTag());
                selected = p.getInventory().selected;
            }
            FunnelEntity tile = (FunnelEntity) p.serverLevel().getBlockEntity(AT);
            tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
            p.setGameMode(mode == 0 ? GameType.SURVIVAL : GameType.CREATIVE);
            p.getAbilities().flying = p.getAbilities().mayfly = true;
            p.onUpdateAbilities();
            p.getInventory().clearContent();
            p.getInventory().selected = 0;
            p.setItemInHand(InteractionHand.MAIN_HAND, jar(2));
            p.connection.send(new ClientboundSetCarriedItemPacket(0));
            p.inventoryMenu.broadcastFullState();
        }).join();
    }

    static void interactions(Minecraft mc, int t) {
        // Phases 4–6 are survival steps 0–2 and phases 7–9 are creative steps 0–2; for example,
        // phase 8 gives mode 1, step 1.
        int mode = (phase - 4) / 3;
        int step = (phase - 4) % 3;
        GameType expected = mode == 0 ? GameType.SURVIVAL : GameType.CREATIVE;
        // Checks that the mode set on the server has reached the client before clicking.
        if (mc.gameMode.getPlayerMode() != expected) {
            throw new IllegalStateException("Funnel client game-mode packet missing " + expected);
        }
        FunnelEntity tile = (FunnelEntity) mc.level.getBlockEntity(AT);
        // Before the first click the funnel must be empty and the main hand must hold the filled
        // jar.
        if (step == 0) {
            if (!tile.inventory.getStackInSlot(0).isEmpty()
                    || !ItemStack.isSameItemSameComponents(mc.player.getMainHandItem(), jar(2))) {
                throw new IllegalStateException("Funnel client insert fixture " + expected);
            }
        } else if (step == 1) {
            if (!mc.player.getMainHandItem().isEmpty()
                    || !ItemStack.isSameItemSameComponents(tile.inventory.getStackInSlot(0), jar(2))) {
                throw new IllegalStateException("Funnel client insert/debit sync " + expected);
            }
        } else {
            // After the extract click the funnel must be empty and exactly one matching jar must
            // be in the inventory, so the jar was neither duplicated nor lost in either game mode.
            long count = mc.player.getInventory().items.stream()
                    .filter(s -> ItemStack.isSameItemSameComponents(s, jar(2)))
                    .mapToInt(ItemStack::getCount).sum();
            if (!tile.inventory.getStackInSlot(0).isEmpty() || count != 1) {
                throw new IllegalStateException("Funnel client extract conservation/sync " + expected + " count=" + count);
            }
            // Survival is done: switch to creative and continue at phase 7.
            if (mode == 0) { prepareMode(mc, 1); phase++; ready = t + 25; return; }
            restore(mc);
            System.out.println("TT FUNNEL CLIENT INTERACTION MODES AUDIT: ALL PASS "
                    + "(actual use-item packets SURVIVAL/CREATIVE,mode/inventory/BE synchronization,one jar debit and return)");
            System.out.println("TT FUNNEL WORLD CLIENT AUDIT: ALL PASS "
                    + "(actual empty/filled/void jar frames,server inventory synchronization,restored fixture/player)");
            // Shuts the client down once both modes pass and everything is restored.
            mc.stop();
            return;
        }
        // Steps 0 and 1 reach this click on the top face of AT; the step 0 click inserts and the
        // step 1 click extracts, and each result is checked on the following pass.
        InteractionResult result = mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(AT), Direction.UP, AT, false));
        if (!result.consumesAction()) {
            throw new IllegalStateException("Funnel client click rejected " + expected + " step=" + step);
        }
        phase++;
        ready = t + 25;
    }

    /**
     * Phases 0 and 1 give a plain jar with no data. Phase 2 gives a jar with 32 FIRE and a FIRE
     * filter. Phase 3 gives a void jar carrying the same data.
     */
    static ItemStack jar(int phase) {
        ItemStack stack = new ItemStack(phase == 3 ? AlchemyMachines.VOID_JAR.get() : EssentiaDevices.JAR.get());
        if (phase >= 2) {
            CompoundTag tag = new CompoundTag();
            new AspectList().add(Aspect.FIRE, 32).writeToNBT(tag);
            tag.putString("AspectFilter", Aspect.FIRE.getTag());
            stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        return stack;
    }

    /**
     * Does nothing if no snapshot was taken or there is no integrated server. The funnel is
     * emptied before the captured blocks are set back. Saved block-entity data is loaded only
     * where data was saved and a block entity now exists.
     */
    static void restore(Minecraft mc) {
        if (!initialized || mc.getSingleplayerServer() == null) return;
        mc.getSingleplayerServer().submit(() -> {
            ServerLevel world = mc.getSingleplayerServer().overworld();
            var blockEntity = world.getBlockEntity(AT);
            if (blockEntity instanceof FunnelEntity f) f.inventory.setStackInSlot(0, ItemStack.EMPTY);
            for (var entry : states.entrySet()) {
                world.setBlockAndUpdate(entry.getKey(), entry.getValue());
                if (data.containsKey(entry.getKey()) && world.getBlockEntity(entry.getKey()) != null) {
                    world.getBlockEntity(entry.getKey()).loadWithComponents(data.get(entry.getKey()),
                            world.registryAccess());
                }
            }
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            // Inventory and mode are restored only if prepareMode saved them; clearing
            // originalMode afterwards keeps a second restore from reloading them.
            if (originalMode != null) {
                p.setGameMode(originalMode);
                p.getInventory().clearContent();
                p.getInventory().load(inventory);
                p.getInventory().selected = selected;
                p.connection.send(new ClientboundSetCarriedItemPacket(selected));
                p.inventoryMenu.broadcastFullState();
                originalMode = null;
            }
            p.connection.teleport(position.x, position.y, position.z, yaw, pitch);
            p.getAbilities().mayfly = mayfly;
            p.getAbilities().flying = flying;
            p.onUpdateAbilities();
        }).join();
        mc.options.hideGui = hideGui;
        // Clearing initialized makes later restore calls return early.
        initialized = false;
    }
}
