package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

/**
 * Soul mould: records one mob species as the entity id in custom data "pattern". It is the mob
 * magnet's species filter; a blank mould matches nothing.
 */
public final class SoulMouldItem extends Item {
    public SoulMouldItem() {
        super(new Item.Properties().stacksTo(1));
    }

    /** The recorded entity id, such as "minecraft:cow", or "" when none is recorded. */
    static String pattern(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("pattern");
    }

    /** Using the mould on a mob records that mob's species, replacing any earlier one. */
    @Override public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof Mob)) return InteractionResult.PASS;
        // The held stack itself is written, since creative mode hands this method a copy.
        if (!player.level().isClientSide) CustomData.update(DataComponents.CUSTOM_DATA, player.getItemInHand(hand),
                tag -> tag.putString("pattern", EntityType.getKey(target.getType()).toString()));
        return InteractionResult.sidedSuccess(player.level().isClientSide);
    }

    /** Shows the recorded species' name; the item name itself stays unchanged. */
    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        String pattern = pattern(stack);
        if (!pattern.isEmpty()) lines.add(EntityType.byString(pattern).map(EntityType::getDescription).orElse(Component.literal(pattern)));
    }
}
