// Stand-in for Minecraft's ShearsItem (not the real class): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) { super(properties); }

    /** Cobwebs and leaves 15, wool 5, everything else 1. */
    @Override public float getDestroySpeed(ItemStack stack, BlockState state) {
        if (state.is(Blocks.COBWEB) || state.is(BlockTags.LEAVES)) return 15.0F;
        return state.is(BlockTags.WOOL) ? 5.0F : 1.0F;
    }

    @Override public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(Blocks.COBWEB);
    }
}
