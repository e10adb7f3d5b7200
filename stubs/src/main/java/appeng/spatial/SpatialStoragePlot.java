// Stand-in for AE2's SpatialStoragePlot (not the real class): one stored region in the spatial storage level.
package appeng.spatial;

import net.minecraft.core.BlockPos;

public final class SpatialStoragePlot {
    private final int id;
    private final BlockPos size;

    SpatialStoragePlot(int id, BlockPos size) {
        this.id = id;
        this.size = size;
    }

    public int getId() { return id; }

    /** Width, height and depth of the stored region. */
    public BlockPos getSize() { return size; }

    /** The plot's lowest corner: plots lie 512 blocks apart along x at y 64. */
    public BlockPos getOrigin() { return new BlockPos(id * 512, 64, 0); }
}
