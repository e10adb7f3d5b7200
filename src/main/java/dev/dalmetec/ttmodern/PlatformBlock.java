/*
 * Defines a wood-like, non-occluding block whose collision depends on the entity asking, plus item
 * and empty-hand interactions that set or clear a block state stored in its PlatformEntity. Its
 * render shape leaves drawing to the block entity's renderer, so the stored camouflage can decide
 * how it looks.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Floor that holds entities from above, lets them pass from below, drops crouching players, and can be camouflaged. */
public final class PlatformBlock extends BaseEntityBlock {
    /**
     * The codec ignores any stored properties and builds a new PlatformBlock.
     */
    public static final MapCodec<PlatformBlock> CODEC = simpleCodec(p -> new PlatformBlock());

    public PlatformBlock() {
        // Starts from oak plank properties, then overrides hardness and blast resistance and turns
        // off occlusion, mob spawning, redstone conduction, suffocation and view blocking.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS)
                .strength(2f, 5f)
                .noOcclusion()
                .isValidSpawn((s, l, p, t) -> false)
                .isRedstoneConductor((s, l, p) -> false)
                .isSuffocating((s, l, p) -> false)
                .isViewBlocking((s, l, p) -> false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (context instanceof EntityCollisionContext ec && ec.getEntity() != null) {
            Entity e = ec.getEntity();
            // A crouching player gets no collision at all, which is how it drops through.
            if (e instanceof Player && e.isShiftKeyDown()) return Shapes.empty();
            // A full cube only while the entity's feet are at or above the top face, with 1e-5 of
            // slack for rounding; for a block at y 280, feet at 281 collide and feet at 280.5 do
            // not, so entities rise through from below and then stand on top.
            return e.getY() >= pos.getY() + 1 - 1e-5 ? Shapes.block() : Shapes.empty();
        }
        // Contexts without an entity get no collision.
        return Shapes.empty();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only block items qualify, and never the platform, transvector or dislocator blocks;
        // everything else falls back to default handling.
        if (!(stack.getItem() instanceof BlockItem item)
                || item.getBlock() instanceof PlatformBlock
                || item.getBlock() instanceof TransvectorBlock
                || item.getBlock() instanceof DislocatorBlock) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        BlockState camo = item.getBlock().defaultBlockState();
        // The item's default state must render as an ordinary model and fill the whole cube at
        // this position, otherwise the click passes through.
        if (camo.getRenderShape() != RenderShape.MODEL || !camo.isCollisionShapeFullBlock(level, pos)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.mayInteract(player, pos)) return ItemInteractionResult.FAIL;
        // Only the server writes the camouflage, and the stack is never shrunk, so applying it
        // costs no item.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PlatformEntity tile) tile.camouflage(camo);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Needs an empty main hand and permission to edit here; clearing sets the camouflage to
        // null.
        if (!player.getMainHandItem().isEmpty() || !level.mayInteract(player, pos)) return InteractionResult.PASS;
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PlatformEntity tile) tile.camouflage(null);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new PlatformEntity(pos, state); }
}
