/*
 * Checks how a locomotive carries passenger block entities on a server level, and reports each
 * expectation through LocomotiveAudit.check. For each passenger type, run rebuilds the same
 * four-cell scene: a linked locomotive at start facing east, with the passenger on top. It records
 * the passenger's saved data, advances the level through LocomotiveAudit.tick, and expects an
 * identical block entity one cell east, with the old cell empty. A funnel is then tried as a
 * passenger that must stay where it is. A last scan for stray item entities runs before the
 * summary line is printed.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.EssentiaDevices;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;

final class LocomotiveMovableAudit {
    /**
     * left and right are copied into every locomotive as its first and second link ends. The
     * checks expect each run to carry the passenger from above start to above start.east().
     */
    static void run(ServerLevel world, BlockPos start, BlockPos left, BlockPos right) {
        var passengers = new ArrayList<Block>();
        // Nine addon passengers are always tested. Two more join only when computercraft is
        // loaded, which gives the count of 11 printed at the end.
        passengers.addAll(java.util.List.of(ThaumicTinkererModern.MAGNET.get(),
            ThaumicTinkererModern.MOB_MAGNET.get(), ThaumicTinkererModern.INTERFACE.get(),
            ThaumicTinkererModern.DISLOCATOR.get(), ThaumicTinkererModern.PLATFORM.get(),
            ThaumicTinkererModern.ANIMATION_TABLET.get(), ThaumicTinkererModern.LOCOMOTIVE_RELAY.get(),
            ThaumicTinkererModern.REPAIRER.get(), ThaumicTinkererModern.ENCHANTER.get()));
        if (ModList.get().isLoaded("computercraft")) {
            passengers.add(GolemConnector.BLOCK.get());
            passengers.add(AspectAnalyzer.BLOCK.get());
        }
        int index = 0;
        for (Block block : passengers) {
            // The four cells are cleared, block entity first, so each passenger starts from the
            // same empty scene whatever the previous pass moved or left behind. Flag 3 updates
            // neighbours and sends the change to clients.
            for (BlockPos p : java.util.List.of(start, start.above(), start.east(), start.east().above())) {
                world.removeBlockEntity(p);
                world.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            }
            // The locomotive is rebuilt every pass and linked by hand. Its EAST direction matches
            // the cell where the moved passenger is looked for after the tick.
            world.setBlock(start, ThaumicTinkererModern.LOCOMOTIVE.get().defaultBlockState(), 3);
            LocomotiveEntity train = (LocomotiveEntity) world.getBlockEntity(start);
            train.first = left;
            train.second = right;
            train.linked = true;
            train.direction = Direction.EAST;
            world.setBlock(start.above(), block.defaultBlockState(), 3);
            var tile = world.getBlockEntity(start.above());
            // Each listed passenger must implement MovableTile before any type-specific setup
            // runs.
            LocomotiveAudit.check(tile instanceof MovableTile, "original movable passenger " + block);
            // Camouflage and links give the transvector and dislocator non-default state. Their
            // link targets are absolute positions (start and start.north()), which the saved-data
            // comparison after the move expects to stay unchanged.
            if (tile instanceof TransvectorEntity transvector) {
                transvector.camouflage(Blocks.STONE.defaultBlockState());
                LocomotiveAudit.check(transvector.link(start), "moving interface retains absolute locomotive link");
            }
            if (tile instanceof DislocatorEntity dislocator) {
                dislocator.camouflage(Blocks.STONE.defaultBlockState());
                LocomotiveAudit.check(dislocator.link(start.north()), "moving dislocator retains absolute link");
            }
            if (tile instanceof PlatformEntity platform) platform.camouflage(Blocks.STONE.defaultBlockState());
            if (tile instanceof LocomotiveRelayEntity relay) relay.partner = right;
            // Connecting to a fixed UUID gives the connector saved state that must survive the
            // move.
            if (ModList.get().isLoaded("computercraft") && tile instanceof GolemConnector.Entity connector) {
                connector.camouflage(Blocks.STONE.defaultBlockState());
                connector.connect(UUID.fromString("ff1d00c9-1fd9-462a-bdab-a6ab516f6c73"));
            }
            // Child mode and a named soul mould give the magnet a non-default filter whose
            // survival is checked by the saved-data comparison.
            if (tile instanceof MagnetEntity magnet) {
                magnet.adult = false;
                ItemStack mould = new ItemStack(ThaumicTinkererModern.SOUL_MOULD.get());
                mould.set(DataComponents.CUSTOM_NAME, Component.literal("Movable filter conservation"));
                magnet.inventory.setStackInSlot(0, mould);
            }
            // The tablet is put mid-break with damage .5. After the move, the instance left behind
            // must read breaking false and damage 0.
            if (tile instanceof AnimationTabletEntity tablet) {
                tablet.inventory.setStackInSlot(0, new ItemStack(Items.DIAMOND_PICKAXE));
                tablet.breaking = true;
                tablet.damage = .5f;
            }
            // Partly damaged tools (damage 53 and 27) and a stack of 7 books give the repairer and
            // enchanter inventories whose exact contents the saved-data comparison covers.
            if (tile instanceof RepairerEntity repairer) {
                ItemStack stack = new ItemStack(Items.DIAMOND_PICKAXE);
                stack.setDamageValue(53);
                repairer.inventory.setStackInSlot(0, stack);
                repairer.repairing = true;
            }
            if (tile instanceof EnchanterEntity enchanter) {
                ItemStack tool = new ItemStack(Items.DIAMOND_SWORD);
                tool.setDamageValue(27);
                enchanter.inventory.setStackInSlot(0, tool);
                enchanter.inventory.setStackInSlot(1, new ItemStack(Items.BOOK, 7));
            }
            if (ModList.get().isLoaded("computercraft") && tile instanceof AspectAnalyzer.Entity analyzer) {
                analyzer.inventory.setStackInSlot(0, new ItemStack(Items.DIRT, 37));
            }
            // This snapshot is taken before ticking. The moved tile's save must equal it exactly,
            // so any field lost or altered in transfer fails the second check below.
            var before = tile.saveWithoutMetadata(world.registryAccess());
            // The tick value grows by 100 per passenger because index is post-incremented: 601 for
            // the first, 701 for the second, 1601 for the eleventh.
            LocomotiveAudit.tick(world, start, 601 + 100L * index++);
            var moved = world.getBlockEntity(start.east().above());
            // The passenger must have left the cell above start and reappeared above start.east()
            // as a block entity of the same type.
            LocomotiveAudit.check(world.isEmptyBlock(start.above()) && moved != null
                    && moved.getType() == tile.getType(), "movable passenger moved " + block);
            LocomotiveAudit.check(moved.saveWithoutMetadata(world.registryAccess()).equals(before),
                "movable passenger NBT preserved " + block);
            // The original tile left behind must have dropped its breaking progress
            if (tile instanceof AnimationTabletEntity oldTablet) {
                LocomotiveAudit.check(!oldTablet.breaking && oldTablet.damage == 0,
                    "moving tablet cancels old breaking progress");
            }
            // Only the magnet and tablet copies are emptied, before the next pass clears these
            // cells.
            if (moved instanceof MagnetEntity magnet2) magnet2.inventory.setStackInSlot(0, ItemStack.EMPTY);
            if (moved instanceof AnimationTabletEntity t2) t2.inventory.setStackInSlot(0, ItemStack.EMPTY);
        }
        for (BlockPos p : java.util.List.of(start, start.above(), start.east(), start.east().above())) {
            world.removeBlockEntity(p);
            world.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        }
        world.setBlock(start, ThaumicTinkererModern.LOCOMOTIVE.get().defaultBlockState(), 3);
        LocomotiveEntity train = (LocomotiveEntity) world.getBlockEntity(start);
        train.first = left;
        train.second = right;
        train.linked = true;
        train.direction = Direction.EAST;
        // 18: notify clients without neighbour updates
        world.setBlock(start.above(), ThaumicTinkererModern.FUNNEL.get().defaultBlockState(), 18);
        // The funnel gets the same scene as the passengers but is expected not to travel.
        FunnelEntity funnel = (FunnelEntity) world.getBlockEntity(start.above());
        LocomotiveAudit.check(funnel instanceof MovableTile && funnel.prepareToMove(),
            "original funnel movable contract");
        funnel.inventory.setStackInSlot(0, new ItemStack(EssentiaDevices.JAR.get()));
        var funnelData = funnel.saveWithoutMetadata(world.registryAccess());
        // After this tick, the very same funnel object must still sit above start with unchanged
        // data, stored jar included.
        LocomotiveAudit.tick(world, start, 2001);
        LocomotiveAudit.check(world.getBlockEntity(start.above()) == funnel
                && funnel.saveWithoutMetadata(world.registryAccess()).equals(funnelData),
            "unsupported funnel left intact with stored jar");
        funnel.inventory.setStackInSlot(0, ItemStack.EMPTY);
        // The box is grown by 6 blocks around start, which covers all four scene cells.
        LocomotiveAudit.check(world.getEntitiesOfClass(ItemEntity.class,
            new AABB(start).inflate(6)).isEmpty(), "movable passengers create no item drops");
        System.out.println("TT LOCOMOTIVE MOVABLE AUDIT: ALL PASS (" + passengers.size()
            + " original addon passenger variants,native movement,NBT/filter/tool conservation,"
            + "tablet breaking cancellation,no drops)");
    }
}
