/*
 * Drives right-click insertion and extraction on a funnel through a fake player's useItemOn. It
 * runs four rounds: survival and creative, each with an ordinary jar and a void jar. A NeoForge
 * RightClickBlock listener, switched by the cancel flag, cancels this player's clicks on the
 * funnel to check that canceled interactions move nothing. Item entities present at the start are
 * recorded by UUID, so drop counts and cleanup consider only new drops. The finally block
 * unregisters the listener, empties and removes the funnel and hopper, and discards new drops.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.AlchemyMachines;
import dev.dalmetec.tc4modern.EssentiaDevices;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class FunnelInteractionAudit {
    static void run(ServerLevel world) {
        var pos = new BlockPos(80, 250, 80);
        var hopper = pos.below();
        var player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "FunnelModes"));
        player.setPos(80.5, pos.getY(), 82.5);
        // AABB(pos).inflate(4) spans 9 blocks on each axis around the funnel; drops are counted
        // only inside it.
        var bounds = new AABB(pos).inflate(4);
        var previous = world.getEntitiesOfClass(ItemEntity.class, bounds).stream()
                .map(ItemEntity::getUUID).collect(Collectors.toSet());
        // A one-element array so the lambda can read a flag that the loop changes.
        boolean[] cancel = {false};
        Consumer<PlayerInteractEvent.RightClickBlock> listener = event -> {
            // Only this player's clicks on this funnel are canceled, so other interactions in the
            // level are left alone.
            if (cancel[0] && event.getEntity() == player && event.getPos().equals(pos)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
        };
        NeoForge.EVENT_BUS.addListener(listener);
        try {
            for (GameType mode : List.of(GameType.SURVIVAL, GameType.CREATIVE)) {
                for (boolean voidJar : new boolean[]{false, true}) {
                    player.setGameMode(mode);
                    player.getInventory().clearContent();
                    player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
                    world.setBlockAndUpdate(hopper, Blocks.HOPPER.defaultBlockState());
                    // The funnel and hopper are rebuilt each round, and the slot is emptied so
                    // every round starts the same.
                    world.setBlockAndUpdate(pos, ThaumicTinkererModern.FUNNEL.get().defaultBlockState());
                    var tile = (FunnelEntity) world.getBlockEntity(pos);
                    tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
                    ItemStack jar = new ItemStack(voidJar ? AlchemyMachines.VOID_JAR.get() : EssentiaDevices.JAR.get());
                    // same() and count() compare full components, so the aspect list, filter and
                    // extra int must all come back unchanged through insert and extract.
                    CustomData.update(DataComponents.CUSTOM_DATA, jar, tag -> {
                        new AspectList().add(Aspect.AIR, 4).writeToNBT(tag);
                        tag.putString("AspectFilter", "aer");
                        tag.putInt("FunnelAudit", 164);
                    });
                    // The player gets a copy, so `jar` stays an untouched reference for every
                    // comparison.
                    player.setItemInHand(InteractionHand.MAIN_HAND, jar.copy());

                    cancel[0] = true;
                    // A canceled click must return FAIL with the slot still empty and the held
                    // stack unchanged.
                    check(click(player, world, pos, InteractionHand.MAIN_HAND) == InteractionResult.FAIL
                            && tile.inventory.getStackInSlot(0).isEmpty()
                            && same(player.getMainHandItem(), jar), "canceled insert unchanged " + mode);
                    cancel[0] = false;
                    check(click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction(), "native insert accepted " + mode);
                    // In both game modes the hand must end empty and the slot must hold a stack
                    // equal to the original.
                    check(player.getMainHandItem().isEmpty() && same(tile.inventory.getStackInSlot(0), jar),
                            "original block activation debits exactly one even creative " + mode);

                    // Clicking with an empty hand takes the jar out, and exactly one matching jar
                    // must reach the inventory.
                    check(click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction()
                            && tile.inventory.getStackInSlot(0).isEmpty(), "native empty-hand extract " + mode);
                    check(count(player, jar) == 1, "extract conserves one jar/components " + mode);
                    player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                    // A diamond is not a jar item, so the click must not consume and the slot must
                    // stay empty.
                    player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND));
                    check(!click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction()
                            && player.getMainHandItem().is(Items.DIAMOND) && tile.inventory.getStackInSlot(0).isEmpty(),
                            "invalid item rejected " + mode);
                    // Removes the extracted jar and the diamond so the offhand insert starts from
                    // an empty inventory.
                    player.getInventory().clearContent();
                    player.setItemInHand(InteractionHand.OFF_HAND, jar.copy());
                    check(click(player, world, pos, InteractionHand.OFF_HAND).consumesAction()
                            && player.getOffhandItem().isEmpty() && same(tile.inventory.getStackInSlot(0), jar),
                            "offhand insert " + mode);
                    // With the jar in the funnel and the main hand empty, a canceled click must
                    // leave the jar in place and put none in the inventory.
                    cancel[0] = true;
                    check(click(player, world, pos, InteractionHand.MAIN_HAND) == InteractionResult.FAIL
                            && same(tile.inventory.getStackInSlot(0), jar) && count(player, jar) == 0,
                            "canceled extract preserves jar " + mode);
                    cancel[0] = false;

                    // Filling every main inventory slot with 64 diamonds leaves the extracted jar
                    // nowhere to go.
                    for (int slot = 0; slot < player.getInventory().items.size(); slot++) {
                        player.getInventory().items.set(slot, new ItemStack(Items.DIAMOND, 64));
                    }
                    // Baseline of matching new drops, so the check below measures only this
                    // extraction.
                    int beforeDrops = drops(world, bounds, previous, jar);
                    check(click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction()
                            && tile.inventory.getStackInSlot(0).isEmpty(), "full inventory extract " + mode);
                    // The jar must appear as exactly one dropped item entity, with none in the
                    // inventory.
                    check(drops(world, bounds, previous, jar) - beforeDrops == 1
                            && count(player, jar) == 0, "exactly one jar dropped when full " + mode);
                    check(player.getInventory().items.stream().allMatch(s -> s.is(Items.DIAMOND) && s.getCount() == 64),
                            "full inventory unchanged " + mode);
                    // A second click on the now empty funnel must not consume or add another drop.
                    check(!click(player, world, pos, InteractionHand.MAIN_HAND).consumesAction()
                            && drops(world, bounds, previous, jar) == beforeDrops + 1,
                            "repeated empty extraction cannot duplicate " + mode);

                    tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
                    world.removeBlock(pos, false);
                    world.removeBlock(hopper, false);
                }
            }
            System.out.println("TT FUNNEL INTERACTION MODES AUDIT: ALL PASS (SURVIVAL/CREATIVE,ordinary/void,main/offhand,original debit,metadata conservation,cancel insert/extract,full inventory drop,no duplicate extraction)");
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
            // Empties the funnel slot before removing the block.
            if (world.getBlockEntity(pos) instanceof FunnelEntity tile) tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
            world.removeBlock(pos, false);
            world.removeBlock(hopper, false);
            // Only item entities not recorded at the start are discarded.
            for (ItemEntity entity : world.getEntitiesOfClass(ItemEntity.class, bounds)) {
                if (!previous.contains(entity.getUUID())) entity.discard();
            }
        }
    }

    /**
     * Clicks the funnel's top face at its center through the server game mode, the same path a
     * player's right click takes, and returns its result.
     */
    private static net.minecraft.world.InteractionResult click(FakePlayer player, ServerLevel world, BlockPos pos,
                                                               InteractionHand hand) {
        return player.gameMode.useItemOn(player, world, player.getItemInHand(hand), hand,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static boolean same(ItemStack a, ItemStack b) {
        // isSameItemSameComponents ignores count, so the count is compared separately.
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * Sums matching stacks in the main inventory list only; the offhand is not counted, which is
     * why the offhand check inspects the hand directly.
     */
    private static int count(FakePlayer player, ItemStack jar) {
        return player.getInventory().items.stream()
                .filter(s -> ItemStack.isSameItemSameComponents(s, jar))
                .mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Sums item counts of drops created since the start that match the jar, including its
     * components.
     */
    private static int drops(ServerLevel world, AABB bounds, Set<UUID> previous, ItemStack jar) {
        return world.getEntitiesOfClass(ItemEntity.class, bounds).stream()
                .filter(e -> !previous.contains(e.getUUID())
                        && ItemStack.isSameItemSameComponents(e.getItem(), jar))
                .mapToInt(e -> e.getItem().getCount()).sum();
    }

    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("Funnel interaction: " + label);
    }
}
