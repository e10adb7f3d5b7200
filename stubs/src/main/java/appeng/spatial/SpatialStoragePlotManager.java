// Stand-in for AE2's SpatialStoragePlotManager (not the real class): hands out plots in the spatial storage level.
package appeng.spatial;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.DerivedLevelData;

public final class SpatialStoragePlotManager {
    public static final ResourceKey<Level> WORLD_ID =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("ae2", "spatial_storage"));
    public static final SpatialStoragePlotManager INSTANCE = new SpatialStoragePlotManager();

    private final Map<Integer, SpatialStoragePlot> plots = new LinkedHashMap<>();
    private MinecraftServer server;

    private SpatialStoragePlotManager() {}

    /** Remembers the server whose levels hold the plots (set by the first spatial transition). */
    public void setServer(MinecraftServer server) {
        this.server = server;
    }

    /**
     * The empty, ungenerated level that holds all plots, added to the server on first use; null
     * before any server is known.
     */
    public ServerLevel getLevel() {
        if (server == null) return null;
        ServerLevel level = server.getLevel(WORLD_ID);
        if (level == null) {
            level = new ServerLevel(server, new DerivedLevelData(server.getWorldData()), WORLD_ID,
                    new LevelStem(server.overworld().dimensionTypeRegistration(), null), 0L);
            server.addLevel(level);
        }
        return level;
    }

    public SpatialStoragePlot getPlot(int id) { return plots.get(id); }

    /** A new plot of the given size under the lowest unused id. */
    public SpatialStoragePlot allocatePlot(BlockPos size) {
        int id = 0;
        while (plots.containsKey(id)) id++;
        SpatialStoragePlot plot = new SpatialStoragePlot(id, size);
        plots.put(id, plot);
        return plot;
    }

    /** Forgets the plot; with resetBlocks its region is cleared to air first (block entities dropped unsaved). */
    public void freePlot(int id, boolean resetBlocks) {
        SpatialStoragePlot plot = plots.remove(id);
        ServerLevel level = getLevel();
        if (plot == null || !resetBlocks || level == null) return;
        BlockPos origin = plot.getOrigin();
        for (BlockPos each : BlockPos.betweenClosed(origin, origin.offset(plot.getSize()).offset(-1, -1, -1))) {
            BlockPos pos = each.immutable();
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
    }
}
