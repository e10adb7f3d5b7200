// Stand-in for the base mod's BasicWandItem (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A wand: its focus acts on use, is ticked while held in use and told when use stops. */
public class BasicWandItem extends Item {
    final String defaultCap;
    final String defaultRod;

    public BasicWandItem(String defaultCap, String defaultRod) {
        super(new Item.Properties().stacksTo(1));
        this.defaultCap = defaultCap;
        this.defaultRod = defaultRod;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack wand = player.getItemInHand(hand);
        FociContent.Focus focus = FociContent.getFocus(wand);
        if (focus == null) return InteractionResultHolder.pass(wand);
        return focus.onFocusRightClick(wand, level, player)
                ? InteractionResultHolder.consume(wand) : InteractionResultHolder.pass(wand);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack wand, int remaining) {
        FociContent.Focus focus = FociContent.getFocus(wand);
        if (focus != null && entity instanceof Player player && FociContent.usingFocus(player))
            focus.onUsingFocusTick(wand, player, remaining);
    }

    @Override
    public void releaseUsing(ItemStack wand, Level level, LivingEntity entity, int remaining) {
        if (entity instanceof Player player) FociContent.release(wand, level, player, remaining);
    }

    @Override
    public int getUseDuration(ItemStack wand, LivingEntity entity) { return 72000; }
}
