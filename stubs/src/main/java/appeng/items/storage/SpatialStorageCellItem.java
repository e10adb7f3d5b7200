// Stand-in for AE2's SpatialStorageCellItem (not the real class): a cell that swaps a region of a level with
// its plot in the spatial storage level.
package appeng.items.storage;

import appeng.api.ids.AETags;
import appeng.api.movable.BlockEntityMoveStrategies;
import appeng.api.movable.IBlockEntityMoveStrategy;
import appeng.spatial.SpatialStoragePlot;
import appeng.spatial.SpatialStoragePlotManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SpatialStorageCellItem extends Item {
    private static final String PLOT = "plot_id";
    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
    private final int maxRegion;

    public SpatialStorageCellItem(Properties properties, int maxRegion) {
        super(properties);
        this.maxRegion = maxRegion;
    }

    /** The plot this cell holds, or -1 before its first use. */
    public int getAllocatedPlotId(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(PLOT) ? tag.getInt(PLOT) : -1;
    }

    /**
     * Swaps the inside of the box min..max (its walls excluded) with this cell's plot, allocating a
     * plot of that size on first use. Refused (false) when the inside is empty or larger than the cell,
     * or when it differs in size from the plot already held. Blocks tagged ae2:blacklisted/spatial,
     * and block entities whose move strategy refuses, stay where they are on both sides.
     */
    public boolean doSpatialTransition(ItemStack stack, ServerLevel level, BlockPos min, BlockPos max, int playerId) {
        BlockPos size = new BlockPos(max.getX() - min.getX() - 1, max.getY() - min.getY() - 1, max.getZ() - min.getZ() - 1);
        if (Math.min(size.getX(), Math.min(size.getY(), size.getZ())) < 1
                || Math.max(size.getX(), Math.max(size.getY(), size.getZ())) > maxRegion) return false;
        SpatialStoragePlotManager manager = SpatialStoragePlotManager.INSTANCE;
        manager.setServer(level.getServer());
        int id = getAllocatedPlotId(stack);
        SpatialStoragePlot plot = id < 0 ? null : manager.getPlot(id);
        if (plot != null && !plot.getSize().equals(size)) return false;
        if (plot == null) {
            plot = manager.allocatePlot(size);
            int allocated = plot.getId();
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(PLOT, allocated));
        }
        swap(level, min.offset(1, 1, 1), manager.getLevel(), plot.getOrigin(), size);
        return true;
    }

    /** What one position carries: its state and, for a block entity, its strategy and saved data. */
    private record Carried(BlockState state, BlockEntity entity, IBlockEntityMoveStrategy strategy, CompoundTag data) {}

    private static void swap(ServerLevel a, BlockPos originA, ServerLevel b, BlockPos originB, BlockPos size) {
        List<BlockPos> offsets = new ArrayList<>();
        for (BlockPos each : BlockPos.betweenClosed(BlockPos.ZERO, size.offset(-1, -1, -1))) {
            BlockPos offset = each.immutable();
            if (!a.getBlockState(originA.offset(offset)).is(AETags.SPATIAL_BLACKLIST)
                    && !b.getBlockState(originB.offset(offset)).is(AETags.SPATIAL_BLACKLIST)) offsets.add(offset);
        }
        Map<BlockPos, Carried> fromA = carry(a, originA, offsets), fromB = carry(b, originB, offsets);
        offsets.removeIf(offset -> fromA.get(offset) == null || fromB.get(offset) == null);
        for (BlockPos offset : offsets) {
            clear(a, originA.offset(offset));
            clear(b, originB.offset(offset));
        }
        for (BlockPos offset : offsets) {
            place(b, originB.offset(offset), fromA.get(offset));
            place(a, originA.offset(offset), fromB.get(offset));
        }
    }

    /** Begins the move of every position; a refused block entity maps to null. */
    private static Map<BlockPos, Carried> carry(ServerLevel level, BlockPos origin, List<BlockPos> offsets) {
        Map<BlockPos, Carried> carried = new LinkedHashMap<>();
        for (BlockPos offset : offsets) {
            BlockPos pos = origin.offset(offset);
            BlockEntity entity = level.getBlockEntity(pos);
            if (entity == null) {
                carried.put(offset, new Carried(level.getBlockState(pos), null, null, null));
                continue;
            }
            IBlockEntityMoveStrategy strategy = BlockEntityMoveStrategies.get(entity);
            CompoundTag data = strategy.beginMove(entity, level.registryAccess());
            carried.put(offset, data == null ? null : new Carried(level.getBlockState(pos), entity, strategy, data));
        }
        return carried;
    }

    /** The block entity goes first, so the block's removal drops nothing. */
    private static void clear(ServerLevel level, BlockPos pos) {
        level.removeBlockEntity(pos);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS);
    }

    private static void place(ServerLevel level, BlockPos pos, Carried carried) {
        level.setBlock(pos, carried.state(), FLAGS);
        if (carried.entity() != null && !carried.strategy().completeMove(carried.entity(), carried.state(), carried.data(), level, pos))
            throw new IllegalStateException("Could not restore the block entity moved to " + pos);
    }
}
