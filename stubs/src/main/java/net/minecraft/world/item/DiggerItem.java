// Stand-in for Minecraft's DiggerItem (not the real class): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A tool for the blocks of one tag: fast and correct on them unless the tier is too low; 1 wear per block, 2 per hit. */
public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;

    public DiggerItem(Tier tier, TagKey<Block> blocks, Properties properties) {
        super(tier, properties, 1, 2);
        this.blocks = blocks;
    }

    public static ItemAttributeModifiers createAttributes(Tier tier, float damage, float speed) {
        return attributes(tier, damage, speed);
    }

    @Override public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.is(blocks) ? getTier().getSpeed() : 1.0F;
    }

    @Override public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return !state.is(getTier().getIncorrectBlocksForDrops()) && state.is(blocks);
    }
}
