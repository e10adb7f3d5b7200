package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bright nitor: while carried it keeps a nitor light in the air block above its holder's feet.
 * NitorLightBlock removes the light once no carrier is near.
 */
public final class BrightNitorItem extends Item {
    public BrightNitorItem() {
        super(new Item.Properties());
    }

    @Override public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.isClientSide) place(level, entity.blockPosition().above(), false);
    }

    /**
     * Puts a nitor light at pos with the given AWAKENED value if the block there is air; an
     * awakened request also upgrades a plain light. Nothing else is replaced.
     */
    static void place(Level level, BlockPos pos, boolean awakened) {
        BlockState here = level.getBlockState(pos);
        NitorLightBlock light = ThaumicTinkererModern.NITOR_LIGHT.get();
        if (here.isAir() || awakened && here.is(light) && !here.getValue(NitorLightBlock.AWAKENED))
            level.setBlock(pos, light.defaultBlockState().setValue(NitorLightBlock.AWAKENED, awakened), Block.UPDATE_ALL);
    }
}
