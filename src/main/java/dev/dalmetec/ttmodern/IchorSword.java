package dev.dalmetec.ttmodern;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Ichor sword: unbreakable, 9 attack damage. Holding use raises it in the block pose for up to
 * 72000 ticks; it has no shield ability, and instead reduce() halves the hits taken meanwhile.
 */
public class IchorSword extends SwordItem {
    public IchorSword() {
        super(KamiTools.TIER, KamiTools.properties().attributes(SwordItem.createAttributes(KamiTools.TIER, 4, -2.4F)));
    }

    @Override public boolean isFoil(ItemStack stack) { return true; }
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BLOCK; }
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /**
     * Damage left after soul hearts, while the player is using an ichor sword (awakened ones
     * included): (1 + amount) / 2, never more than the amount itself, so 8 becomes 4.5. Damage
     * that bypasses armor is not reduced.
     */
    public static float reduce(Player player, DamageSource source, float amount) {
        if (amount <= 0 || !player.isUsingItem() || !(player.getUseItem().getItem() instanceof IchorSword)
                || source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        return Math.min(amount, (1.0F + amount) * 0.5F);
    }
}
