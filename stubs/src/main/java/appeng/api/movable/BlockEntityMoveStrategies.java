// Stand-in for AE2's BlockEntityMoveStrategies (not the real class): the registry of move strategies.
package appeng.api.movable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityMoveStrategies {
    private static final List<IBlockEntityMoveStrategy> STRATEGIES = new CopyOnWriteArrayList<>();
    private static final IBlockEntityMoveStrategy DEFAULT = new DefaultBlockEntityMoveStrategy() {
        @Override public boolean canHandle(BlockEntityType<?> type) { return true; }
    };

    private BlockEntityMoveStrategies() {}

    public static void add(IBlockEntityMoveStrategy strategy) {
        STRATEGIES.add(strategy);
    }

    /** The first added strategy that handles the entity's type, else the default one (moves by saved data). */
    public static IBlockEntityMoveStrategy get(BlockEntity blockEntity) {
        for (IBlockEntityMoveStrategy strategy : STRATEGIES) if (strategy.canHandle(blockEntity.getType())) return strategy;
        return DEFAULT;
    }
}
