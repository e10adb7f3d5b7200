/*
 * Runs an in-world self-check that first drives DislocationStorage directly and then the
 * dislocation focus through a fake player, throwing on the first failed assertion. Each stage
 * builds fixtures at fixed coordinates, calls pickup, place, useAt or onFocusRightClick, then
 * compares blocks, block-entity data, nearby item entities and wand vis against expected values.
 * Stages share the level, the fake player, the positions and the focus item, and each clears its
 * own fixtures so the next one starts from air. Event listeners are registered only around the
 * checks that need them and removed in finally blocks. A summary line is printed only if every
 * check passes.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.level.BlockEvent;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;

/**
 * In-world self-check of {@link DislocationStorage} and the dislocation focus: storage, costs,
 * event cancellation, orientation and double-chest handling.
 */
final class DislocationStorageAudit {

    /**
     * Any false result throws IllegalStateException with the label, so the run stops at that check
     * and skips the cleanup of every later stage.
     */
    static void check(final boolean ok, final String label) {
        if (!ok) {
            throw new IllegalStateException("TT PORT AUDIT FAILED: focus storage " + label);
        }
    }

    /**
     * The first pickup check fails unless the chunk at origin is loaded and y 275 and 276 lie
     * inside build height, because pickup and place both reject such positions.
     */
    static void run(final ServerLevel level) {
        final BlockPos origin = new BlockPos(8, 275, 8);
        // Destination is three blocks east of origin, far enough that its chest does not join the
        // one captured from origin.
        final BlockPos destination = origin.offset(3, 0, 0);
        CompoundTag payload = new CompoundTag();
        // Clearing both spots removes blocks left by an earlier run, since place needs a
        // replaceable target with no block entity.
        level.removeBlock(origin, false);
        level.removeBlock(destination, false);
        // An EAST facing, rather than the default, lets the later facing check prove that the
        // stored state was restored and not rebuilt from defaults.
        level.setBlockAndUpdate(origin, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.EAST));
        final ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(origin);
        final ItemStack gems = new ItemStack(Items.DIAMOND, 37);
        // The custom name adds a data component, so ItemStack.matches checks components as well as
        // item and count of 37.
        gems.set(DataComponents.CUSTOM_NAME, Component.literal("Stored gems"));
        chest.setItem(0, gems);
        final AABB around = new AABB(origin).inflate(5.0D);
        // Baseline count of item entities within five blocks; any contents dropped by pickup or
        // place would raise it.
        final int items = level.getEntitiesOfClass(ItemEntity.class, around).size();

        check(DislocationStorage.pickup(level, origin, payload)
                && level.getBlockState(origin).isAir() && DislocationStorage.available(payload),
                "container detached and stored");
        check(level.getEntitiesOfClass(ItemEntity.class, around).size() == items, "pickup spills nothing");
        // The payload already holds the chest, and pickup refuses any payload whose available flag
        // is set.
        check(!DislocationStorage.pickup(level, destination, payload), "occupied storage rejects second pickup");

        // Only this copy is placed from now on, showing that the NBT alone is enough to restore
        // the chest.
        final CompoundTag testSerializedOnly = payload.copy();
        level.setBlockAndUpdate(destination, Blocks.STONE.defaultBlockState());
        // Stone cannot be replaced, so place returns before it reads or changes the payload.
        check(!DislocationStorage.place(level, destination, testSerializedOnly)
                && DislocationStorage.available(testSerializedOnly), "obstruction preserves payload");
        level.removeBlock(destination, false);
        check(DislocationStorage.place(level, destination, testSerializedOnly)
                && !DislocationStorage.available(testSerializedOnly), "serialized payload placed and consumed once");

        // place rewrites x, y and z in the copied tag, so the restored entity reports destination
        // rather than origin.
        final ChestBlockEntity placed = (ChestBlockEntity) level.getBlockEntity(destination);
        check(placed.getBlockPos().equals(destination)
                        && placed.getBlockState().getValue(ChestBlock.FACING) == Direction.EAST
                        && ItemStack.matches(placed.getItem(0), gems),
                "state coordinates item components conserved");
        // The copy's flag is now false, so place rejects at once and origin stays air; the block
        // cannot be created twice.
        check(!DislocationStorage.place(level, origin, testSerializedOnly) && level.getBlockState(origin).isAir(),
                "consumed payload cannot duplicate block");
        check(level.getEntitiesOfClass(ItemEntity.class, around).size() == items,
                "placement spills nothing");

        // movable rejects each of these: bedrock through its negative destroy speed, and both
        // piston parts by explicit state checks.
        for (final Block invalid : List.of(Blocks.BEDROCK, Blocks.PISTON_HEAD, Blocks.MOVING_PISTON)) {
            level.setBlock(origin, invalid.defaultBlockState(), 18);
            check(!DislocationStorage.pickup(level, origin, new CompoundTag()), "reject immovable " + invalid);
            // Drops any block entity the fixture may have left before origin is reset to air for
            // the next pass.
            level.removeBlockEntity(origin);
            level.setBlock(origin, Blocks.AIR.defaultBlockState(), 18);
        }

        level.removeBlockEntity(destination);
        level.removeBlock(destination, false);
        final DislocationFocus focus = ThaumicTinkererModern.FOCUS_DISLOCATION.get();
        final FakePlayer welder = FakePlayerFactory.getMinecraft(level);
        // The wand gets 5000 of each primal aspect, enough for the 2500 chest capture and the
        // later 500 stone capture.
        ItemStack wand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        for (final Aspect aspect : Aspect.getPrimalAspects()) WandData.add(wand, aspect, 5000, true);
        FociContent.setFocus(wand, new ItemStack(focus));
        welder.setItemInHand(InteractionHand.MAIN_HAND, wand);
        // The hit targets origin's top face; later checks expect placed blocks at origin.above().
        final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(origin), Direction.UP, origin, false);

        level.setBlockAndUpdate(origin, Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) level.getBlockEntity(origin)).setItem(0, gems.copy());
        int beforeOrder = WandData.get(wand, Aspect.ORDER);
        // Capturing a filled chest costs 2500 order.
        check(focus.useAt(wand, welder, hit)
                        && beforeOrder - WandData.get(wand, Aspect.ORDER) == 2500,
                "focus captures tile at original cost");
        ItemStack onFocus = FociContent.getFocusItem(wand);
        // The stored block is read back from the focus item, not from the wand stack.
        check(DislocationStorage.available(DislocationFocus.payload(onFocus)), "payload lives in detachable focus");

        // The stored block travels with the focus when it is moved to another wand.
        final ItemStack movedWand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        FociContent.setFocus(movedWand, onFocus);
        welder.setItemInHand(InteractionHand.MAIN_HAND, movedWand);
        // Stone at origin is the hit block, and origin.above() is cleared as the placement target.
        level.setBlockAndUpdate(origin, Blocks.STONE.defaultBlockState());
        level.removeBlock(origin.above(), false);
        final AtomicInteger placeCancellations = new AtomicInteger();
        // Cancels only placements at origin.above(), counting them, so exactly one attempt is
        // expected.
        final Consumer<BlockEvent.EntityPlaceEvent> vetoPlacement = event -> {
            if (event.getPos().equals(origin.above())) {
                placeCancellations.incrementAndGet();
                event.setCanceled(true);
            }
        };
        NeoForge.EVENT_BUS.addListener(vetoPlacement);
        try {
            // A vetoed placement must fail, leave air, and keep the payload available on the focus
            // held by movedWand.
            check(!focus.useAt(movedWand, welder, hit)
                            && placeCancellations.get() == 1
                            && level.getBlockState(origin.above()).isAir()
                            && DislocationStorage.available(DislocationFocus.payload(FociContent.getFocusItem(movedWand))),
                    "cancelled place rolls back and retains stored container");
        } finally {
            // Unregistering in finally keeps the veto from cancelling later placements even if the
            // check throws.
            NeoForge.EVENT_BUS.unregister(vetoPlacement);
        }
        // movedWand never received any vis, so this success shows that placing a stored block
        // spends none.
        check(focus.useAt(movedWand, welder, hit)
                        && ItemStack.matches(((ChestBlockEntity) level.getBlockEntity(origin.above()))
                                .getItem(0), gems),
                "different empty wand places stored container free");

        // The second wand holds no vis, so it cannot capture anything.
        level.removeBlockEntity(origin.above());
        level.removeBlock(origin.above(), false);
        // With no vis the capture must fail and the stone at origin remain.
        check(!focus.useAt(movedWand, welder, hit) && level.getBlockState(origin).is(Blocks.STONE),
                "empty wand cannot capture block");
        welder.setItemInHand(InteractionHand.MAIN_HAND, wand);
        // The first wand gets a new empty focus, because its old focus now sits in movedWand.
        FociContent.setFocus(wand, new ItemStack(focus));

        // A cancelled break event must leave the block and the wand's vis untouched.
        final AtomicInteger breakDenials = new AtomicInteger();
        // Cancels only breaks at origin, counting them so the check can require exactly one event.
        final Consumer<BlockEvent.BreakEvent> denyBreak = event -> {
            if (event.getPos().equals(origin)) {
                breakDenials.incrementAndGet();
                event.setCanceled(true);
            }
        };
        NeoForge.EVENT_BUS.addListener(denyBreak);
        // The baseline is taken before the denied attempt, so the 500 expected below also proves
        // the denial spent nothing.
        beforeOrder = WandData.get(wand, Aspect.ORDER);
        try {
            check(!focus.useAt(wand, welder, hit) && breakDenials.get() == 1
                            && WandData.get(wand, Aspect.ORDER) == beforeOrder
                            && level.getBlockState(origin).is(Blocks.STONE),
                    "cancelled capture preserves block and vis");
        } finally {
            NeoForge.EVENT_BUS.unregister(denyBreak);
        }

        check(focus.useAt(wand, welder, hit)
                && beforeOrder - WandData.get(wand, Aspect.ORDER) == 500,
                "ordinary block original price");
        // cost is called on an unplaced SpawnerBlockEntity, so the earth price is checked without
        // any world capture.
        check(DislocationFocus.cost(new SpawnerBlockEntity(
                        origin, Blocks.SPAWNER.defaultBlockState())).getAmount(Aspect.EARTH) == 5000,
                "spawner original earth price");
        // Clearing the whole inventory also removes the held wand, so every later stage puts a
        // wand back in the hand.
        welder.getInventory().clearContent();
        level.removeBlock(origin, false);

        check(ResearchCategories.getResearch("FOCUS_DISLOCATION").getPages().length == 3,
                "both original prose pages plus infusion page");
        // Drive the real right-click raycast rather than calling useAt with a given hit.
        welder.setItemInHand(InteractionHand.MAIN_HAND, wand);
        // A fresh focus drops the stone captured above, so the raycast capture starts with an
        // empty payload.
        FociContent.setFocus(wand, new ItemStack(focus));
        // Feet at y 275 put the eye inside y 276; yaw 0 and pitch 0 look level toward +Z, so the
        // ray from z 8.5 passes z 9 and hits the stone at z 10.
        welder.setPos(8.5D, 275.0D, 8.5D);
        welder.setYRot(0.0F);
        welder.setXRot(0.0F);
        final BlockPos aimed = new BlockPos(8, 276, 10);
        level.setBlockAndUpdate(aimed, Blocks.STONE.defaultBlockState());
        // onFocusRightClick finds the target by its own raycast, unlike the useAt calls above that
        // receive a ready hit.
        focus.onFocusRightClick(wand, level, welder);
        check(level.getBlockState(aimed).isAir()
                        && DislocationStorage.available(DislocationFocus.payload(FociContent.getFocusItem(wand))),
                "actual right click raycasts and captures aimed block");
        welder.getInventory().clearContent();
        level.removeBlock(aimed, false);

        // Spawner capture needs a larger wand; its mob data and delay must survive the move.
        final ItemStack racialWand = WandParts.make(WandParts.CAPS.get("gold"),
                WandParts.RODDEFS.get("silverwood"));
        // The silverwood wand gets 10000 of each primal aspect, more than the gold greatwood wand
        // used above.
        for (final Aspect aspect : Aspect.getPrimalAspects()) WandData.add(racialWand, aspect, 10000, true);
        FociContent.setFocus(racialWand, new ItemStack(focus));
        welder.setItemInHand(InteractionHand.MAIN_HAND, racialWand);
        level.setBlockAndUpdate(origin, Blocks.SPAWNER.defaultBlockState());
        final SpawnerBlockEntity spawner = (SpawnerBlockEntity) level.getBlockEntity(origin);
        spawner.getSpawner().setEntityId(EntityType.SKELETON, level, level.random, origin);
        final CompoundTag spawnerState = spawner.saveWithFullMetadata(level.registryAccess());
        // Delay is set to 317 through a save and load round trip so the placed copy can be
        // compared against a known value.
        spawnerState.putShort("Delay", (short) 317);
        spawner.loadWithComponents(spawnerState, level.registryAccess());
        check(focus.useAt(racialWand, welder, hit) && level.getBlockState(origin).isAir(),
                "actual spawner pickup with silverwood capacity");
        // From 10000 each, a capture that costs 10000 order, 10000 entropy and 5000 earth leaves
        // 0, 0 and 5000.
        check(WandData.get(racialWand, Aspect.ORDER) == 0
                        && WandData.get(racialWand, Aspect.ENTROPY) == 0
                        && WandData.get(racialWand, Aspect.EARTH) == 5000,
                "spawner exact100vis order/entropy and50vis earth cost");
        level.setBlockAndUpdate(origin, Blocks.STONE.defaultBlockState());
        level.removeBlock(origin.above(), false);
        // Order and entropy are both zero here, so this success confirms that placement needs no
        // vis.
        check(focus.useAt(racialWand, welder, hit),
                "spawner free placement with exhausted order/entropy");
        final SpawnerBlockEntity generated = (SpawnerBlockEntity) level.getBlockEntity(origin.above());
        final CompoundTag generatedState = generated.saveWithFullMetadata(level.registryAccess());
        // Spawn data, potentials and delay must match the captured tag while the position moves to
        // origin.above().
        check(generatedState.getShort("Delay") == 317
                        && generatedState.getCompound("SpawnData").equals(spawnerState.getCompound("SpawnData"))
                        && generatedState.getList("SpawnPotentials", Tag.TAG_COMPOUND)
                        .equals(spawnerState.getList("SpawnPotentials", Tag.TAG_COMPOUND))
                        && generated.getBlockPos().equals(origin.above()),
                "spawner mob delay potentials and new coordinates conserved");
        level.removeBlockEntity(origin.above());
        level.removeBlock(origin.above(), false);
        level.removeBlock(origin, false);
        welder.getInventory().clearContent();

        // Chests and furnaces placed back must face the player for each horizontal yaw.
        for (final Direction yaw : Direction.Plane.HORIZONTAL) {
            for (final Block block : List.of(Blocks.CHEST, Blocks.FURNACE)) {
                ItemStack orientationWand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
                for (final Aspect aspect : Aspect.getPrimalAspects()) {
                    WandData.add(orientationWand, aspect, 5000, true);
                }
                FociContent.setFocus(orientationWand, new ItemStack(focus));
                welder.setItemInHand(InteractionHand.MAIN_HAND, orientationWand);
                // The player faces yaw, and the check expects the placed block to face back toward
                // the player, yaw.getOpposite().
                welder.setYRot(yaw.toYRot());
                level.setBlockAndUpdate(origin, block.defaultBlockState());
                // Chest and furnace block entities both implement Container, so slot 0 receives
                // the same gems in either case.
                final Container fixtureInventory = (Container) level.getBlockEntity(origin);
                fixtureInventory.setItem(0, gems.copy());
                check(focus.useAt(orientationWand, welder, hit), "orientation fixture captures container");
                // The hit still names origin; with stone there, the stored container is expected
                // at origin.above().
                level.setBlockAndUpdate(origin, Blocks.STONE.defaultBlockState());
                check(focus.useAt(orientationWand, welder, hit), "orientation fixture places container");
                check(level.getBlockState(origin.above()).getValue(HorizontalDirectionalBlock.FACING)
                                == yaw.getOpposite()
                                && ItemStack.matches(((Container) level.getBlockEntity(origin.above()))
                                        .getItem(0), gems),
                        "container faces placer and retains contents " + block + " " + yaw);
                level.removeBlockEntity(origin.above());
                level.removeBlock(origin.above(), false);
                level.removeBlock(origin, false);
            }
        }
        welder.getInventory().clearContent();

        // Dispensers and droppers take each of the six facings from the player's position and yaw;
        // pistons are rejected outright.
        for (final Block directionalBlock : List.of(
                Blocks.DISPENSER, Blocks.DROPPER, Blocks.PISTON, Blocks.STICKY_PISTON)) {
            // Four blocks times six directions; pistons end each pass early after the rejection
            // check.
            for (final Direction direction : Direction.values()) {
                ItemStack directionalWand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
                for (final Aspect aspect : Aspect.getPrimalAspects()) {
                    WandData.add(directionalWand, aspect, 5000, true);
                }
                FociContent.setFocus(directionalWand, new ItemStack(focus));
                welder.setItemInHand(InteractionHand.MAIN_HAND, directionalWand);
                final BlockPos directionalPosition = origin.above();
                // With origin at y 275 the target is y 276; feet go to 277 for UP, 273 for DOWN
                // and 275 for the four horizontal directions.
                welder.setPos(origin.getX() + 0.5D,
                        direction == Direction.UP ? directionalPosition.getY() + 1.0D
                                : direction == Direction.DOWN
                                ? directionalPosition.getY() - 3.0D
                                : directionalPosition.getY() - 1.0D,
                        origin.getZ() + 0.5D);
                if (direction.getAxis().isHorizontal()) {
                    // Horizontal passes face the player opposite the expected facing; vertical
                    // passes keep the yaw of the previous pass, and pitch stays level.
                    welder.setYRot(direction.getOpposite().toYRot());
                }
                welder.setXRot(0.0F);
                level.setBlockAndUpdate(origin, directionalBlock.defaultBlockState());
                if (directionalBlock instanceof PistonBaseBlock) {
                    // Pistons are on the portable-hole blacklist: the use fails and no vis is spent.
                    final int pistonOrder = WandData.get(directionalWand, Aspect.ORDER);
                    check(!focus.useAt(directionalWand, welder, hit)
                                    && level.getBlockState(origin).is(directionalBlock)
                                    && WandData.get(directionalWand, Aspect.ORDER) == pistonOrder,
                            "portable-hole blacklist rejects piston without charge");
                    // continue skips the placement checks, since nothing was captured.
                    level.removeBlock(origin, false);
                    continue;
                }
                final BlockEntity originTile = level.getBlockEntity(origin);
                // The pattern match keeps the gem check to block entities that are containers.
                if (originTile instanceof Container fixtureInventory) {
                    fixtureInventory.setItem(0, gems.copy());
                }
                check(focus.useAt(directionalWand, welder, hit),
                        "directional block capture " + directionalBlock);
                level.setBlockAndUpdate(origin, Blocks.STONE.defaultBlockState());
                check(focus.useAt(directionalWand, welder, hit),
                        "directional block place " + directionalBlock);
                // Dispensers and droppers expose the six-way DirectionalBlock facing, unlike the
                // horizontal facing checked for chests.
                check(level.getBlockState(directionalPosition).getValue(DirectionalBlock.FACING) == direction,
                        "actual six-way placement " + directionalBlock + " " + direction);
                final BlockEntity directionalTile = level.getBlockEntity(directionalPosition);
                if (directionalTile instanceof Container fixtureInventory) {
                    check(ItemStack.matches(fixtureInventory.getItem(0), gems),
                            "directional container contents conserved");
                }
                level.removeBlockEntity(directionalPosition);
                level.removeBlock(directionalPosition, false);
                level.removeBlock(origin, false);
            }
        }
        welder.getInventory().clearContent();

        // Placing a chest beside a compatible one forms a double chest; capturing one half leaves the
        // other a single chest with its contents intact.
        ItemStack pairWand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        for (final Aspect aspect : Aspect.getPrimalAspects()) WandData.add(pairWand, aspect, 5000, true);
        FociContent.setFocus(pairWand, new ItemStack(focus));
        welder.setItemInHand(InteractionHand.MAIN_HAND, pairWand);
        // Yaw 0 faces +Z, so a chest placed to face the player faces NORTH, matching the neighbour
        // set below.
        welder.setYRot(0.0F);
        welder.setPos(origin.getX() + 0.5D, origin.getY(), origin.getZ() + 0.5D);
        final BlockPos secondHalf = origin.above();
        // East of a NORTH-facing chest is a side, so two chests there with the same facing can
        // join.
        final BlockPos contiguous = secondHalf.east();
        // Clearing contiguous first keeps leftover blocks from spoiling the pairing.
        level.removeBlockEntity(contiguous);
        level.removeBlock(contiguous, false);
        level.setBlockAndUpdate(origin, Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) level.getBlockEntity(origin)).setItem(0, gems.copy());
        check(focus.useAt(pairWand, welder, hit), "double chest fixture captures source");
        level.setBlockAndUpdate(origin, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(contiguous,
                Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.NORTH));
        ((ChestBlockEntity) level.getBlockEntity(contiguous)).setItem(0, new ItemStack(Items.COAL, 19));
        // The captured chest is placed at secondHalf, next to the NORTH-facing chest holding 19
        // coal.
        check(focus.useAt(pairWand, welder, hit), "placing chest beside compatible neighbor");
        // Neither half may be SINGLE, and the two types must differ, one half of each kind.
        check(level.getBlockState(secondHalf).getValue(ChestBlock.TYPE) != ChestType.SINGLE
                        && level.getBlockState(contiguous).getValue(ChestBlock.TYPE) != ChestType.SINGLE
                        && level.getBlockState(secondHalf).getValue(ChestBlock.TYPE)
                        != level.getBlockState(contiguous).getValue(ChestBlock.TYPE),
                "both halves form complementary double chest");
        // This hit names secondHalf itself, so the focus captures that half rather than placing
        // above it.
        final BlockHitResult clickSecond = new BlockHitResult(
                Vec3.atCenterOf(secondHalf), Direction.UP, secondHalf, false);
        // pickup's neighbour updates must turn the other half back to SINGLE while its 19 coal
        // stay in place.
        check(focus.useAt(pairWand, welder, clickSecond)
                        && level.getBlockState(contiguous).getValue(ChestBlock.TYPE) == ChestType.SINGLE
                        && ((ChestBlockEntity) level.getBlockEntity(contiguous)).getItem(0).getCount() == 19,
                "capturing half disconnects neighbor and preserves its contents");
        level.removeBlockEntity(contiguous);
        level.removeBlock(contiguous, false);
        level.removeBlock(origin, false);
        welder.getInventory().clearContent();

        // Reached only when no check threw; a failure stops the run with an exception instead.
        System.out.println("TT DISLOCATION STORAGE AUDIT: ALL PASS ("
                + "container state/components, no spills, serialized transfer, obstructed placement, "
                + "one-time consumption, immovable blocks)");
    }
}
