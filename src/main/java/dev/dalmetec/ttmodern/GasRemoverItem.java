package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Gas remover: using it clears gas and nitor light around the user. */
public final class GasRemoverItem extends Item {
    public GasRemoverItem() {
        super(new Item.Properties().stacksTo(1));
    }

    /**
     * Removes light gas, shadow gas and nitor light in the box from origin-3 to origin+2 on each
     * axis, skipping unloaded chunks, and returns how many blocks went. Nothing else is touched.
     */
    static int clear(Level level, BlockPos origin) {
        int removed = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-3, -3, -3), origin.offset(2, 2, 2))) {
            if (!level.hasChunkAt(pos)) continue;
            Block block = level.getBlockState(pos).getBlock();
            if ((block instanceof GasBlock || block instanceof NitorLightBlock) && level.removeBlock(pos, false)) removed++;
        }
        return removed;
    }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide) clear(level, player.blockPosition());
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
