// Stand-in for Minecraft's PotionItem (not the real class): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/** A drinkable potion: 32 ticks to drink, then its effects apply and a glass bottle comes back. */
public class PotionItem extends Item {
    public PotionItem(Properties properties) { super(properties); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.DRINK; }

    @Override public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        Player player = entity instanceof Player p ? p : null;
        // Every effect goes through addEffect here, instant ones included, and no stat, criterion
        // or drink event is recorded, while Minecraft applies instant effects directly and records
        // these.
        if (!level.isClientSide)
            stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).forEachEffect(entity::addEffect);
        boolean creative = player != null && player.getAbilities().instabuild;
        if (!creative) stack.shrink(1);
        if (!creative) {
            if (stack.isEmpty()) return new ItemStack(Items.GLASS_BOTTLE);
            if (player != null) player.getInventory().add(new ItemStack(Items.GLASS_BOTTLE));
        }
        return stack;
    }

    /** "<item key>.effect.<potion path>", or ".effect.empty" without a base potion. */
    @Override public String getDescriptionId(ItemStack stack) {
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        String suffix = contents.potion().flatMap(p -> p.unwrapKey()).map(k -> k.location().getPath()).orElse("empty");
        return getDescriptionId() + ".effect." + suffix;
    }
}
