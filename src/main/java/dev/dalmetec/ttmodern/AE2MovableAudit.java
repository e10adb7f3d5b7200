/*
 * Moves each addon block through the strategy AE2's registry picks inside one level, then through
 * a real spatial storage cell into AE2's storage dimension and back, checking that saved data,
 * inventory and capabilities survive and that new block entity instances appear. Cells a and b and
 * the two cells below them are snapshotted first and rewritten for every block; the outer finally
 * restores their states and reloads their saved block entity data. Each spatial store allocates a
 * plot, which an inner finally frees even when a check fails.
 */
package dev.dalmetec.ttmodern;

import appeng.api.movable.BlockEntityMoveStrategies;

import dev.dalmetec.tc4modern.EssentiaDevices;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** Audit of the real AE2 move strategy and the real spatial cell/plot manager for every addon block. */
final class AE2MovableAudit {
    /**
     * Failures throw rather than log, so the first broken condition ends the loop and goes
     * straight to the restoring finally.
     */
    static void check(boolean condition, String name) { if (!condition) throw new IllegalStateException("AE2 movable " + name); }

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        BlockPos a = new BlockPos(14, 310, 14), b = a.east();
        LinkedHashMap<BlockPos, BlockState> states = new LinkedHashMap<>();
        HashMap<BlockPos, CompoundTag> tags = new HashMap<>();
        for (BlockPos p : List.of(a, b, a.below(), b.below())) {
            states.put(p, level.getBlockState(p));
            // Full metadata is kept so each original block entity's data can be reloaded after its
            // block state is put back.
            BlockEntity old = level.getBlockEntity(p); if (old != null) tags.put(p, old.saveWithFullMetadata(level.registryAccess()));
        }
        java.util.ArrayList<net.minecraft.world.level.block.Block> blocks = new java.util.ArrayList<>(java.util.List.of(
                ThaumicTinkererModern.PLATFORM.get(), ThaumicTinkererModern.INTERFACE.get(), ThaumicTinkererModern.DISLOCATOR.get(),
                ThaumicTinkererModern.MAGNET.get(), ThaumicTinkererModern.MOB_MAGNET.get(), ThaumicTinkererModern.LOCOMOTIVE_RELAY.get(),
                ThaumicTinkererModern.ANIMATION_TABLET.get(), ThaumicTinkererModern.FUNNEL.get(),
                ThaumicTinkererModern.REPAIRER.get(), ThaumicTinkererModern.ENCHANTER.get()));
        // The two computercraft blocks are tested exactly when AE2Compat.Strategy also accepts
        // their types.
        if (net.neoforged.fml.ModList.get().isLoaded("computercraft")) {
            blocks.add(AspectAnalyzer.BLOCK.get());
            blocks.add(GolemConnector.BLOCK.get());
        }
        try {
            for (var block : blocks) {
                // Each block starts from empty source and target cells, so leftovers from the
                // previous block cannot satisfy its checks.
                for (BlockPos rel : List.of(a, b)) { level.removeBlockEntity(rel); level.setBlock(rel, Blocks.AIR.defaultBlockState(), 3); }
                for (BlockPos p : List.of(a.below(), b.below())) level.setBlock(p, Blocks.HOPPER.defaultBlockState(), 3); // hoppers under source and target
                BlockState state = block.defaultBlockState();
                level.setBlock(a, state, 3);
                BlockEntity tile = level.getBlockEntity(a);
                check(tile instanceof MovableTile, "contract " + block);
                // Queried from above; a block without an item handler skips inventory seeding and
                // the later new-capability check.
                var handler = level.getCapability(Capabilities.ItemHandler.BLOCK, a, Direction.UP);
                if (handler instanceof IItemHandlerModifiable mutable) {
                    // The seeded item depends on the tile type (jar for the funnel, soul mould for
                    // the magnet, pickaxe otherwise), and the named, possibly damaged stack in
                    // slot 0 puts item components into the snapshot.
                    ItemStack content = (tile instanceof FunnelEntity ? new ItemStack(EssentiaDevices.JAR.get())
                            : tile instanceof MagnetEntity ? new ItemStack(ThaumicTinkererModern.SOUL_MOULD.get()) : new ItemStack(Items.DIAMOND_PICKAXE));
                    if (content.isDamageableItem()) content.setDamageValue(43); // damage and name components must survive the move
                    content.set(DataComponents.CUSTOM_NAME, Component.literal("Spatial inventory conservation"));
                    mutable.setStackInSlot(0, content);
                }
                if (tile instanceof PlatformEntity platform) platform.camouflage(Blocks.STONE.defaultBlockState());
                // Setting the tablet mid-break lets the check after beginMove confirm that
                // preparing for the move cancels it.
                if (tile instanceof AnimationTabletEntity animation) { animation.breaking = true; animation.damage = .7f; }
                // Taken after all seeding, this snapshot is the reference for every later
                // comparison: after completeMove, while stored in the plot, and after retrieval.
                CompoundTag expected = tile.saveWithoutMetadata(level.registryAccess());

                var strategy = BlockEntityMoveStrategies.get(tile);
                check(strategy instanceof AE2Compat.Strategy, "actual registry chooses addon strategy " + block);
                // Begins the move while the tile is still at a; AE2Compat.Strategy returns null
                // unless the tile is a MovableTile whose prepareToMove succeeds.
                CompoundTag data = strategy.beginMove(tile, level.registryAccess());
                check(data != null, "beginMove permits " + block);
                if (tile instanceof AnimationTabletEntity animation) check(!animation.breaking && animation.damage == 0f, "prepare cancels mining");
                // Clear the source and place the block at the target without neighbor updates, as a mover would.
                level.removeBlockEntity(a); level.setBlock(a, Blocks.AIR.defaultBlockState(), 18);
                level.setBlock(b, state, 18);
                // Hands the original tile and the data from beginMove to completeMove, which must
                // rebuild the block entity at b from that data.
                check(strategy.completeMove(tile, state, data, level, b), "completeMove succeeds " + block);
                BlockEntity restored = level.getBlockEntity(b);
                // A fresh instance of exactly the same type at the target.
                check(restored != null && restored != tile && restored.getBlockPos().equals(b)
                        && restored.getType() == tile.getType(), "new identity/location " + block);
                check(restored.saveWithoutMetadata(level.registryAccess()).equals(expected), "all saved state conserved " + block);
                // A block that exposed an item handler at a must expose one again at b.
                if (handler != null) check(level.getCapability(Capabilities.ItemHandler.BLOCK, b, Direction.UP) != null, "new capability " + block);

                ItemStack spatialCellStack = appeng.core.definitions.AEItems.SPATIAL_CELL2.stack();
                appeng.items.storage.SpatialStorageCellItem storageCell = (appeng.items.storage.SpatialStorageCellItem)
                        appeng.core.definitions.AEItems.SPATIAL_CELL2.get();
                // id stays -1 until a plot is allocated, so the finally frees a plot only if the
                // store got that far.
                int id = -1;
                try {
                    // With b at (15, 310, 14) the corners are (14, 308, 13) and (16, 311, 15), a
                    // box that contains a, b and both hoppers.
                    BlockPos min = b.offset(-1, -2, -1), max = min.offset(2, 3, 2);
                    // The first transition with the fresh cell stores the region in a newly
                    // allocated plot, after which b must be empty in the overworld.
                    check(storageCell.doSpatialTransition(spatialCellStack, level, min, max, -1), "real cell store " + block);
                    id = storageCell.getAllocatedPlotId(spatialCellStack);
                    var plot = appeng.spatial.SpatialStoragePlotManager.INSTANCE.getPlot(id); check(plot != null, "allocated spatial plot");
                    ServerLevel storage = appeng.spatial.SpatialStoragePlotManager.INSTANCE.getLevel();
                    // The moved block is looked for one above the plot origin and must match the
                    // tile's type, the storage level, that position and the reference snapshot.
                    BlockPos storedPos = plot.getOrigin().above();
                    BlockEntity stored = storage.getBlockEntity(storedPos);
                    check(level.isEmptyBlock(b) && stored != null && stored.getType() == tile.getType()
                            && stored.getLevel() == storage && stored.getBlockPos().equals(storedPos), "actual cross-dimension storage " + block);
                    check(stored.saveWithoutMetadata(storage.registryAccess()).equals(expected),
                            "actual spatial inventory/data preserved " + block);
                    // Running the same transition again with the now filled cell brings the region
                    // back, which must leave the plot position empty.
                    check(storageCell.doSpatialTransition(spatialCellStack, level, min, max, -1), "real cell retrieve " + block);
                    BlockEntity roundTrip = level.getBlockEntity(b); // retrieval creates a new instance
                    check(roundTrip != null && roundTrip != stored && roundTrip.saveWithoutMetadata(level.registryAccess()).equals(expected)
                            && storage.isEmptyBlock(storedPos), "actual spatial round trip " + block);
                } finally { if (id >= 0) appeng.spatial.SpatialStoragePlotManager.INSTANCE.freePlot(id, true); }
            }
            System.out.println("TT AE2 SPATIAL CELL AUDIT: ALL PASS (" + blocks.size() + " addon variants,real cell allocation/store/retrieve,actual spatial dimension,hopper support,inventory/NBT/camouflage round trip)");
            // Spilled inventory would show up as item entities within three blocks of a; none may
            // exist after all blocks have run.
            check(level.getEntitiesOfClass(ItemEntity.class, new AABB(a).inflate(3)).isEmpty(), "no spilled inventory");
            System.out.println("TT AE2 MOVABLE AUDIT: ALL PASS (" + blocks.size() + " native addon variants,actual AE2 strategy registry,prepare/restore callbacks,new identity/location,inventory/NBT/camouflage conservation,capabilities,no drops)");
        } finally {
            // Flag 18 puts the saved states back without neighbor updates, as during the moves;
            // saved data is then reloaded only where the restored state has a block entity.
            for (BlockPos p : states.keySet()) { level.removeBlockEntity(p); level.setBlock(p, states.get(p), 18); }
            tags.forEach((p, tag) -> { BlockEntity be = level.getBlockEntity(p); if (be != null) be.loadWithComponents(tag, level.registryAccess()); });
        }
    }
}
