// Stand-in helper of the base mod (not a real class of it): a plain block that carries one block entity type.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Creates its block entity from the given type; entities that are {@link Ticking} tick on the server. */
public class DeviceBlock extends Block implements EntityBlock {
    /** A block entity with server-side work each tick. */
    public interface Ticking {
        void serverTick();
    }

    private final Supplier<? extends BlockEntityType<?>> type;

    public DeviceBlock(Supplier<? extends BlockEntityType<?>> type) {
        this(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion(), type);
    }

    public DeviceBlock(BlockBehaviour.Properties properties, Supplier<? extends BlockEntityType<?>> type) {
        super(properties);
        this.type = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        return (tickLevel, pos, tickState, entity) -> {
            if (entity instanceof Ticking ticking) ticking.serverTick();
        };
    }
}
