/*
 * A thin floor plate that owns a MagnetEntity and a boolean PULLING block state which players
 * toggle by hand. Right-clicks with or without an item both go through interact: a wand opens the
 * filter menu on the mob variant, and anything else flips PULLING on the server and plays a click.
 * Ticking runs only on the server through MagnetEntity.tick. Breaking or replacing the block drops
 * the item held in slot 0 of the entity.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dalmetec.tc4modern.BasicWandItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MagnetBlock extends BaseEntityBlock {
    /**
     * Defaults to true in the constructor; interact and the peripheral's setPulling are the
     * writers shown here.
     */
    public static final BooleanProperty PULLING = BooleanProperty.create("pulling");
    /**
     * Encodes the mobs flag beside the block properties and decodes through the private
     * constructor, so decoded properties are kept instead of the public defaults.
     */
    public static final MapCodec<MagnetBlock> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(Codec.BOOL.fieldOf("mobs").forGetter(block -> block.mobs), propertiesCodec())
                    .apply(instance, MagnetBlock::new));
    /**
     * Picks the variant: only when true does a wand open a menu.
     */
    public final boolean mobs;

    public MagnetBlock(boolean mobs) {
        // Hardness 1.7 and blast resistance 1; noOcclusion because the plate never fills the cube,
        // so neighbouring faces must still render.
        this(mobs, BlockBehaviour.Properties.of().strength(1.7f, 1f).sound(SoundType.WOOD).noOcclusion());
    }

    private MagnetBlock(boolean mobs, BlockBehaviour.Properties properties) {
        super(properties);
        this.mobs = mobs;
        // A freshly placed magnet starts out pulling.
        registerDefaultState(stateDefinition.any().setValue(PULLING, true));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    /**
     * BaseEntityBlock renders as INVISIBLE unless told otherwise, so MODEL is needed for the block
     * model to show.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        builder.add(PULLING);
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Units are sixteenths of a block: a 14x14 plate two pixels high, inset one pixel on each
        // side.
        return Block.box(1, 0, 1, 15, 2, 15);
    }

    /**
     * Returns false only when the level denies interaction. A wand on the client, or a wand on the
     * item variant, does nothing yet still returns true, so the click is consumed and never
     * toggles polarity.
     */
    private boolean interact(Level level, BlockPos pos, Player player, ItemStack held) {
        if (!level.mayInteract(player, pos)) return false;
        if (held.getItem() instanceof BasicWandItem) {
            if (mobs && !level.isClientSide && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof MagnetEntity tile) {
                // The extra callback writes the block position into the buffer sent with the
                // open-menu packet.
                serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, ignored) -> new MagnetMenu(id, inventory, tile),
                        Component.translatable("block.ttinkerer.mob_magnet")), extra -> extra.writeBlockPos(pos));
            }
        } else if (!level.isClientSide) {
            // cycle on a boolean property flips it; flag 3 notifies neighbours and syncs clients,
            // and the block entity stays because the block is unchanged.
            level.setBlock(pos, level.getBlockState(pos).cycle(PULLING), 3);
            // A null player sends the sound to everyone nearby, including the clicker; pitch 0.5
            // lowers the click.
            level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 1f, 0.5f);
        }
        return true;
    }

    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return interact(level, pos, player, stack) ? ItemInteractionResult.sidedSuccess(level.isClientSide) : ItemInteractionResult.FAIL;
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // EMPTY can never be a wand, so a bare-hand click always toggles.
        return interact(level, pos, player, ItemStack.EMPTY) ? InteractionResult.sidedSuccess(level.isClientSide) : InteractionResult.FAIL;
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // The same-block test keeps a PULLING toggle, which replaces only the state, from ejecting
        // the filter.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof MagnetEntity tile) {
            // Extraction runs on both sides, but the drop spawns only on the server.
            ItemStack stack = tile.inventory.extractItem(0, 1, false);
            if (!level.isClientSide && !stack.isEmpty()) Block.popResource(level, pos, stack);
        }
        // super runs last because it is what clears the block entity; calling it first would leave
        // no slot to read.
        super.onRemove(state, level, pos, next, moving);
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new MagnetEntity(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Clients get no ticker; the helper also yields null when the requested type is not the
        // magnet entity type.
        return level.isClientSide ? null : createTickerHelper(type, ThaumicTinkererModern.MAGNET_ENTITY.get(),
                (tickLevel, pos, tickState, entity) -> MagnetEntity.tick(tickLevel, pos, tickState, entity));
    }
}
