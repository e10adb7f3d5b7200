/*
 * Wearable amulet whose on/off state lives in a boolean in the stack's custom data: shift-use
 * toggles it on the server, the tooltip shows it, and the worn tick reads it. While it is enabled
 * and worn by a player, the server acts once every 20 ticks: it either puts out fire or removes
 * one harmful effect. Each cleanse charges durability, and the stack is destroyed when the
 * durability runs out.
 */
package dev.dalmetec.ttmodern;

import baubles.api.BaubleType;
import baubles.api.IBauble;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/** Amulet that, when enabled, puts out fire or removes one harmful effect, costing durability. */
public final class CleansingTalismanItem extends Item implements IBauble {
    public CleansingTalismanItem() {
        // 100 durability points; each cleanse costs 1 or 10 of them.
        super(new Item.Properties().durability(100).rarity(Rarity.UNCOMMON));
    }

    /**
     * A missing custom-data component or a missing key reads as false, so a fresh talisman starts
     * disabled.
     */
    public static boolean enabled(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getBoolean("enabled");
    }

    /**
     * Flips the stored flag, creating the custom-data tag if it is absent.
     */
    static void toggle(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putBoolean("enabled", !tag.getBoolean("enabled")));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        // Toggling only on the server avoids flipping the flag twice; sidedSuccess still reports
        // success on both sides.
        if (player.isShiftKeyDown() && !level.isClientSide) toggle(stack);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override public BaubleType getBaubleType(ItemStack stack) { return BaubleType.AMULET; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, java.util.List<Component> lines,
                                TooltipFlag flag) {
        lines.add(Component.translatable(enabled(stack) ? "ttmisc.active" : "ttmisc.inactive"));
    }

    @Override
    public void onWornTick(ItemStack stack, LivingEntity entity) {
        if (entity.level().isClientSide || !(entity instanceof Player player)) return;
        // tickCount modulo 20 limits cleansing to once per 20 of the wearer's ticks.
        if (entity.tickCount % 20 != 0 || !enabled(stack)) return;
        boolean removed = false; int cost = 1;
        // Fire takes priority: a burning wearer loses no effects that cycle.
        if (entity.isOnFire()) { entity.clearFire(); removed = true; } else {
            // Iterates a copy because removeEffect changes the live effect collection during the
            // loop.
            for (var effect : java.util.List.copyOf(entity.getActiveEffects())) {
                if (effect.getEffect().value().getCategory() != MobEffectCategory.HARMFUL) continue;
                var key = effect.getEffect().unwrapKey().orElse(null);
                // warp_ward is harmful but skipped, so the talisman never removes it.
                if (key != null && key.location().toString().equals("tc4modern:warp_ward")) continue;
                entity.removeEffect(effect.getEffect()); removed = true;
                // These five effects cost 10 instead of 1; an effect without a registry key is
                // still removed, at cost 1.
                if (key != null && key.location().getNamespace().equals("tc4modern")
                        && java.util.List.of("blurred_vision", "death_gaze", "infectious_vis_exhaust",
                        "sun_scorned", "unnatural_hunger").contains(key.location().getPath())) cost = 10;
                // Stops after the first removal, so at most one effect is cleared per cycle.
                break;
            }
        }
        // Players with instabuild, as in creative mode, are not charged.
        if (removed && !player.getAbilities().instabuild) {
            int damage = stack.getDamageValue() + cost;
            // Example: damage 95 plus cost 10 gives 105, which reaches the maximum of 100 and
            // shrinks the stack away; damage 40 plus cost 1 just stores 41.
            if (damage >= stack.getMaxDamage()) stack.shrink(1);
            else stack.setDamageValue(damage);
        }
    }
}
