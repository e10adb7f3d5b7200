package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;

/**
 * Marks the four awakened armor pieces and holds what they share: the per-stack on/off switch
 * (custom data key "disabled", synced with the stack), the activity test, effect upkeep and the
 * potion slot of their infusions.
 */
interface AwakenedArmorItem {
    /** A stack without the key reads as switched on. */
    static boolean disabled(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("disabled");
    }

    static void toggle(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean("disabled", !tag.getBoolean("disabled")));
    }

    /**
     * True when the slot holds an item of the given class that is switched on, and the player's
     * global awakened-armor status is on.
     */
    static boolean active(Player player, EquipmentSlot slot, Class<?> type) {
        ItemStack stack = player.getItemBySlot(slot);
        return type.isInstance(stack.getItem()) && !disabled(stack) && AwakenedArmorStatus.enabled(player);
    }

    /**
     * Keeps an effect at 202 ticks: a missing one is added with the given amplifier, a shorter one
     * is renewed to 202 with its own amplifier, and a longer one is left alone.
     */
    static void refresh(Player player, Holder<MobEffect> effect, int amplifier) {
        MobEffectInstance current = player.getEffect(effect);
        if (current == null) player.addEffect(new MobEffectInstance(effect, 202, amplifier));
        else if (current.getDuration() < 202) player.addEffect(new MobEffectInstance(effect, 202, current.getAmplifier()));
    }

    /**
     * Copies the component list with index 6, the plain potion placeholder of the recipe, replaced
     * by a potion of the given kind.
     */
    static List<ItemStack> potion(List<ItemStack> components, Holder<Potion> potion) {
        List<ItemStack> result = new ArrayList<>(components);
        result.set(6, PotionContents.createItemStack(Items.POTION, potion));
        return result;
    }
}
