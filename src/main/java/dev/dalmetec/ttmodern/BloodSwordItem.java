package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import thaumcraft.api.aspects.Aspect;

/**
 * Iron-tier sword with an active mode, switched by a sneaking use. While active every hit that
 * lands heals the wielder by one point (half a heart). A mob of MobAspects.MOBS killed by a player
 * holding it drops a mob essence.
 */
@EventBusSubscriber(modid = "ttinkerer")
public final class BloodSwordItem extends SwordItem {
    public BloodSwordItem() {
        super(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F)));
    }

    /** Custom data "active"; absent reads as inactive. */
    static boolean active(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("active");
    }

    static void toggle(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean("active", !tag.getBoolean("active")));
    }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) return super.use(level, player, hand);
        if (!level.isClientSide) toggle(stack);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (active(stack)) attacker.heal(1.0F);
        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * A kill by a player holding the blood sword in the main hand, of a mob whose type id is a key of
     * MobAspects.MOBS, drops one regular essence of one of its three aspects, picked at random from
     * the list (so a repeated aspect is twice as likely). Other kills drop none.
     */
    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        List<Aspect> aspects = MobAspects.MOBS.get(EntityType.getKey(victim.getType()).toString());
        if (aspects != null && event.getSource().getEntity() instanceof Player player
                && player.getMainHandItem().getItem() instanceof BloodSwordItem) {
            event.getDrops().add(new ItemEntity(victim.level(), victim.getX(), victim.getY(), victim.getZ(),
                    MobAspects.stack(aspects.get(victim.getRandom().nextInt(3)), 0)));
        }
    }

    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable(active(stack) ? "ttmisc.active" : "ttmisc.inactive"));
    }
}
