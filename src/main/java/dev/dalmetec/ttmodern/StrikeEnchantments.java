/*
 * Reshapes incoming damage from a living attacker according to the enchantments on its main-hand
 * item, on the server only. Each event first passes through pounce and the critical enchantment
 * formula. Then, if Focused or Dispersed is present, the handler reads the last target id and a
 * counter from the stack's custom data, scales the amount, and writes both back to the stack.
 */
package dev.dalmetec.ttmodern;

import java.util.Random;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Runtime damage handling for Focused Strike and Dispersed Strikes, with the successive-strike counter kept in custom data. */
@EventBusSubscriber(modid = "ttinkerer")
public final class StrikeEnchantments {
    static final ResourceKey<Enchantment> FOCUSED = key("focused_strike");
    static final ResourceKey<Enchantment> DISPERSED = key("dispersed_strikes");
    private static ResourceKey<Enchantment> key(String name) { return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("ttinkerer", name)); }

    @SubscribeEvent public static void incoming(LivingIncomingDamageEvent event) {
        // Client-side events, and sources with no living entity behind them, pass through
        // unchanged.
        if (event.getEntity().level().isClientSide || !(event.getSource().getEntity() instanceof LivingEntity living)) return;
        ItemStack stack = living.getMainHandItem();
        Registry<Enchantment> enchantments = living.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        FallCombatEnchantments.pounce(event, living);
        int finalRank = stack.getEnchantmentLevel(enchantments.getHolderOrThrow(CriticalEnchantments.FINAL));
        int valianceRank = stack.getEnchantmentLevel(enchantments.getHolderOrThrow(CriticalEnchantments.VALIANCE));
        // Critical scaling runs first, so Focused and Dispersed act on the amount it has already
        // modified.
        if (finalRank > 0 || valianceRank > 0) event.setAmount(CriticalEnchantments.damage(event.getAmount(), finalRank, valianceRank, living.getHealth(), living.getMaxHealth(), random -> new Random().nextInt(random)));
        int focused = stack.getEnchantmentLevel(enchantments.getHolderOrThrow(FOCUSED)), dispersed = stack.getEnchantmentLevel(enchantments.getHolderOrThrow(DISPERSED));
        if (focused <= 0 && dispersed <= 0) return;
        // The custom data is copied, edited and set back as a whole, so other keys in it survive.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(); int target = event.getEntity().getId(); int successive = data.getInt("TTEnchantSuccessiveStrike");
        // The stored counter keeps advancing, but any repeated hit on the same target applies a count of 1.
        if (data.getInt("TTEnchantLastTarget") != target) { data.putInt("TTEnchantSuccessiveStrike", 0); successive = 0; }
        else { data.putInt("TTEnchantSuccessiveStrike", successive + 1); successive = 1; }
        float amount = event.getAmount();
        // Example with 6 damage at rank 3: a first hit gives 3, and a repeat gives 3 + 0.5 × 1 × 3
        // × 3 = 7.5.
        if (focused > 0) { amount /= 2f; amount = (float) (amount + .5 * successive * amount * focused); }
        // With successive at 0 or 1, the integer division successive / 5 is 0, so the multiplier
        // is 1 and only the divisor acts. A first hit of 6 stays 6, and a repeat becomes 6 / 3 =
        // 2.
        if (dispersed > 0) { amount *= 1 + successive / 5; amount /= 1 + successive * 2; }
        // Recording the target after every hit is what lets the next event tell a repeat hit from
        // a switch to a new target.
        data.putInt("TTEnchantLastTarget", target); stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data)); event.setAmount(amount);
    }
    private StrikeEnchantments() {}
}
