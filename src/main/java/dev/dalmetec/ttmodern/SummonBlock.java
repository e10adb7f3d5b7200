/*
 * A block hosting a SummonEntity. It makes one entity per placed block, renders as an ordinary
 * model, and runs SummonEntity.tick only on the server, giving clients no ticker.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Summoning tablet block; the summoning itself lives in SummonEntity's server ticker. */
public final class SummonBlock extends BaseEntityBlock {
    /**
     * The properties handed to the codec are ignored, so decoding always builds a default
     * SummonBlock.
     */
    static final MapCodec<SummonBlock> CODEC = simpleCodec(properties -> new SummonBlock());

    public SummonBlock() {
        // Takes every stone property, including hardness, resistance and sound.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.STONE));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    /**
     * BaseEntityBlock defaults to INVISIBLE, so without MODEL the block would not be drawn.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SummonEntity(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper gives null unless the type is SUMMON_ENTITY, so the tick binds only
        // to that entity type.
        return level.isClientSide ? null : createTickerHelper(type, ThaumicTinkererModern.SUMMON_ENTITY.get(), SummonEntity::tick);
    }
}
