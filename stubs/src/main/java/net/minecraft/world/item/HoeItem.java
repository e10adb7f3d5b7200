// Stand-in for Minecraft's HoeItem (not the real class): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_HOE, properties);
    }

    /**
     * Tills grass and dirt into farmland (coarse dirt into dirt) when clicked on any face but the
     * bottom with air above; the server wears the hoe by 1.
     */
    @Override public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        Block result = state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) ? Blocks.FARMLAND
                : state.is(Blocks.COARSE_DIRT) ? Blocks.DIRT : null;
        if (result == null || context.getClickedFace() == Direction.DOWN || !level.isEmptyBlock(pos.above()))
            return InteractionResult.PASS;
        if (!level.isClientSide) {
            level.setBlock(pos, result.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
            if (context.getPlayer() != null)
                context.getItemInHand().hurtAndBreak(1, context.getPlayer(),
                        context.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
