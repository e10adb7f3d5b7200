package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Enchanter block: a click opens EnchanterMenu, the server ticker runs EnchanterEntity.tick, and
 * breaking it drops the tool and the wand.
 */
public final class EnchanterBlock extends BaseEntityBlock {
    static final MapCodec<EnchanterBlock> CODEC = simpleCodec(properties -> new EnchanterBlock());

    public EnchanterBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.OBSIDIAN).strength(5.0F, 1200.0F));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new EnchanterEntity(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null : createTickerHelper(type, ThaumicTinkererModern.ENCHANTER_ENTITY.get(), EnchanterEntity::tick);
    }

    /**
     * Opens the menu on the server with the position in the open buffer, the contract of
     * ENCHANTER_MENU. Held items pass through to here, so any click opens it.
     */
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.mayInteract(player, pos)) return InteractionResult.FAIL;
        if (player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof EnchanterEntity tile) {
            server.openMenu(new SimpleMenuProvider((id, inventory, ignored) -> new EnchanterMenu(id, inventory, tile),
                    Component.translatable("block.ttinkerer.enchanter")), buffer -> buffer.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Both slots drop once, only when the block really goes.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof EnchanterEntity tile) RepairerBlock.drop(level, pos, tile.inventory);
        super.onRemove(state, level, pos, next, moving);
    }
}
