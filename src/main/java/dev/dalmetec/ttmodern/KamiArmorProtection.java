/*
 * Checks whether an entity wears any KAMI armor, and computes how much damage remains after armor
 * absorbs part of a hit. For absorption it reaches a legacy fortress protection routine by
 * reflection: it finds the private Property constructor and the apply method, plus the multiplier
 * and magic helpers of FortressArmor. It then builds one Property per armor item worn, with a luck
 * flag, a base ratio and a durability that depend on the armor type and the damage source. apply
 * turns that list into the adjusted damage. Any reflective failure is rethrown as an
 * IllegalStateException.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FortressArmor;
import dev.dalmetec.tc4modern.VoidRobe;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public final class KamiArmorProtection {
    /**
     * Returns true at the first armor slot holding a KamiArmor item, and false when none does,
     * including when every slot is empty.
     */
    public static boolean equipped(LivingEntity entity) {
        for (ItemStack stack : entity.getArmorSlots()) {
            if (stack.getItem() instanceof KamiArmor) {
                return true;
            }
        }
        return false;
    }

    public static float absorb(LivingEntity entity, DamageSource source, float amount) {
        try {
            Class<?> propertyType = Class.forName("dev.dalmetec.tc4modern.LegacyFortressProtection$Property");
            Constructor<?> constructor = propertyType.getDeclaredConstructor(
                    int.class, double.class, int.class, ItemStack.class, EquipmentSlot.class);
            constructor.setAccessible(true);
            Class<?> protection = Class.forName("dev.dalmetec.tc4modern.LegacyFortressProtection");
            Method apply = protection.getDeclaredMethod(
                    "apply", LivingEntity.class, DamageSource.class, float.class, List.class);
            apply.setAccessible(true);
            Method multiplier = FortressArmor.class.getDeclaredMethod("multiplier", LivingEntity.class);
            multiplier.setAccessible(true);
            // The multiplier is read once per call and applied only to fortress pieces further
            // down.
            double multiple = (double) multiplier.invoke(null, entity);
            Method magic = FortressArmor.class.getDeclaredMethod("magic", DamageSource.class);
            magic.setAccessible(true);
            // The magical case is checked before the fire, explosion and bypass tags, so it takes
            // precedence in the fortress and robe branches.
            boolean magical = (boolean) magic.invoke(null, source);

            ArrayList<Object> properties = new ArrayList<>();
            // Slots are visited from feet to head, so the Property entries reach apply in that
            // order.
            for (EquipmentSlot slot : List.of(
                    EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD)) {
                ItemStack stack = entity.getItemBySlot(slot);
                // Empty slots and items that are not armor add no entry.
                if (!(stack.getItem() instanceof ArmorItem armor)) {
                    continue;
                }
                int luck = 0;
                // Remaining uses plus one; for example, a max damage of 100 with 30 damage taken
                // gives 71.
                int durability = stack.getMaxDamage() + 1 - stack.getDamageValue();
                // The default ratio is defense divided by 25; a defense of 5 gives 0.2.
                double base = armor.getDefense() / 25.0;
                if (armor instanceof KamiArmor) {
                    // KAMI pieces ignore the damage source: a defense of 8 gives 0.34, and
                    // durability is set to Integer.MAX_VALUE.
                    base = armor.getDefense() * 0.0425;
                    durability = Integer.MAX_VALUE;
                } else if (armor instanceof FortressArmor.Piece) {
                    if (magical) {
                        luck = 1;
                        base = armor.getDefense() / 35.0;
                    } else if (source.is(DamageTypeTags.IS_FIRE)
                            || source.is(DamageTypeTags.IS_EXPLOSION)) {
                        luck = 1;
                        // For fire or explosion damage, a defense of 6 gives 0.3 before the
                        // multiplier.
                        base = armor.getDefense() / 20.0;
                    } else if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
                        // Armor-bypassing damage zeroes the ratio, but the piece still adds an
                        // entry.
                        base = 0.0;
                    }
                    // The multiplier scales whichever fortress ratio was chosen; a zeroed ratio
                    // stays zero.
                    base *= multiple;
                } else if (armor instanceof VoidRobe.Piece) {
                    if (magical) {
                        luck = 1;
                        base = armor.getDefense() / 35.0;
                    } else if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
                        base = 0.0;
                    }
                } else if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
                    // Ordinary armor is dropped entirely for armor-bypassing damage, unlike the
                    // fortress and robe branches, which keep an entry.
                    continue;
                }
                properties.add(constructor.newInstance(luck, base, durability, stack, slot));
            }
            return (float) apply.invoke(null, entity, source, amount, properties);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("KAMI legacy armor bridge", exception);
        }
    }
}
