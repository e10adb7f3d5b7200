/*
 * Using the item puts a gas block at power 4 in the block above the player's feet position, then
 * spends one item unless the player is in creative mode and plays the bottle-emptying sound.
 * Placement, item use and sound happen only on the server, and the client just reports success.
 */
package dev.dalmetec.ttmodern;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Bottled gas: releases a full-power gas block just above the player's feet. */
public final class GasItem extends Item {
    /**
     * The gas block is looked up through this supplier each time the item is used, not when the
     * item is built.
     */
    private final Supplier<GasBlock> gas;

    public GasItem(Supplier<GasBlock> gas) {
        super(new Item.Properties());
        this.gas = gas;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // blockPosition() is the block holding the player's feet, so above() is the block at head
        // height.
        BlockPos target = player.blockPosition().above();
        // The permission check runs on both sides before anything changes, so a refused position
        // fails without using up the item.
        if (!player.mayUseItemAt(target, Direction.UP, stack)) return InteractionResultHolder.fail(stack);
        if (!level.isClientSide) {
            // Only air, existing gas or a nitor light is replaced. Any other block is left in
            // place, but the item is still used and the sound still plays.
            if (level.getBlockState(target).isAir()
                    || level.getBlockState(target).getBlock() instanceof GasBlock
                    || level.getBlockState(target).getBlock() instanceof NitorLightBlock) {
                // Flag 2 sends the change to clients without updating neighbouring blocks.
                level.setBlock(target, gas.get().defaultBlockState().setValue(GasBlock.POWER, 4), 2);
            }
            if (!player.getAbilities().instabuild) stack.shrink(1);
            level.playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.BOTTLE_EMPTY,
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.5F, 0.5F);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
