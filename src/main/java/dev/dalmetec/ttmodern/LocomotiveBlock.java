/*
 * Defines one block class for both the locomotive and its relay, with a constructor flag choosing
 * which block entity it creates and which ticker it installs.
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

public final class LocomotiveBlock extends BaseEntityBlock {
    /**
     * True for the relay variant; fixed at construction and read by both newBlockEntity and
     * getTicker.
     */
    private final boolean relay;
    static final MapCodec<LocomotiveBlock> CODEC = simpleCodec(p -> new LocomotiveBlock(false));
    public LocomotiveBlock(boolean relay) {
        // Copies iron block properties, then sets hardness 3 and blast resistance 50.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3F, 50F));
        this.relay = relay;
    }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return relay ? new LocomotiveRelayEntity(pos, state) : new LocomotiveEntity(pos, state);
    }
    /**
     * Relays tick on client and server, while the locomotive gets no ticker on the client, so its
     * movement runs only server-side; createTickerHelper yields null when the requested type does
     * not match.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return relay ? createTickerHelper(type, ThaumicTinkererModern.LOCOMOTIVE_RELAY_ENTITY.get(), (lvl, pos, st, be) -> LocomotiveRelayEntity.tick(lvl, pos, st, be))
                : level.isClientSide ? null : createTickerHelper(type, ThaumicTinkererModern.LOCOMOTIVE_ENTITY.get(), (lvl, pos, st, be) -> LocomotiveEntity.tick(lvl, pos, st, be));
    }
}
