/*
 * Base class for foci whose right-click starts the player's normal item use. It calls the mixin
 * invoker with the hand that holds the wand and always reports the click as handled. Every rank
 * offers the same upgrade ids.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.ttmodern.mixin.FocusUseInvoker;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

abstract class TinkererFocus extends FociContent.Focus {
    @Override
    public boolean onFocusRightClick(ItemStack wand, Level level, Player player) {
        // A reference check: the off hand is chosen only when the off-hand stack is the very same
        // object as the wand. Any other case uses the main hand.
        InteractionHand hand = player.getOffhandItem() == wand
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        FocusUseInvoker.ttinkerer$startUsing(player, hand);
        return true;
    }

    /**
     * Returns {2, 0} whatever the focus stack or rank.
     */
    public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) {
        return new int[] {2, 0};
    }
}
