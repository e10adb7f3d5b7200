// Stand-in for Minecraft's SwordItem (not the real class): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Cuts cobwebs fast; 2 wear per block, 1 per hit. */
public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, Properties properties) {
        super(tier, properties, 2, 1);
    }

    public static ItemAttributeModifiers createAttributes(Tier tier, int damage, float speed) {
        return attributes(tier, damage, speed);
    }

    @Override public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.is(Blocks.COBWEB) ? 15.0F : 1.0F;
    }

    @Override public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(Blocks.COBWEB);
    }
}
