// Stand-in for the base mod's FortressArmor (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Fortress armor ("fortress_helmet", "fortress_chestplate", "fortress_leggings"). While it is
 * equipped, incoming damage is reduced by the legacy absorption of all worn armor.
 */
public final class FortressArmor {
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> MATERIAL = TC4Modern.ARMOR_MATERIALS.register("fortress",
            () -> new ArmorMaterial(ThaumiumContent.defense(3, 8, 6, 0), 25, SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(TC4Modern.THAUMIUM.get()), List.of(new ArmorMaterial.Layer(TC4Modern.id("fortress"))), 0, 0));
    private static final Map<String, DeferredItem<Piece>> PIECES = new LinkedHashMap<>();

    static {
        for (ArmorItem.Type type : List.of(ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS))
            PIECES.put(type.getName(), TC4Modern.ITEMS.register("fortress_" + type.getName(), () -> new Piece(type)));
    }

    private FortressArmor() {}

    static void init() {}

    public static class Piece extends ArmorItem {
        public Piece(ArmorItem.Type type) { super(MATERIAL, type, new Item.Properties().durability(type.getDurability(40))); }
    }

    /** The piece named "helmet", "chestplate" or "leggings". */
    public static Item item(String name) { return PIECES.get(name).get(); }

    /** True while any fortress piece is worn. */
    public static boolean equipped(LivingEntity entity) {
        for (ItemStack stack : entity.getArmorSlots()) if (stack.getItem() instanceof Piece) return true;
        return false;
    }

    /**
     * The damage left after every worn armor piece absorbs its share: ordinary armor defense/25,
     * fortress pieces defense/35 against magic and defense/20 against fire or explosions (both at
     * priority 1), times the set multiplier; armor-bypassing damage skips ordinary armor.
     */
    public static float absorb(LivingEntity entity, DamageSource source, float amount) {
        double multiple = multiplier(entity);
        boolean magical = magic(source);
        List<LegacyFortressProtection.Property> properties = new ArrayList<>();
        for (EquipmentSlot slot : List.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD)) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (!(stack.getItem() instanceof ArmorItem armor)) continue;
            int luck = 0;
            int durability = stack.getMaxDamage() + 1 - stack.getDamageValue();
            double base = armor.getDefense() / 25.0;
            if (armor instanceof Piece) {
                if (magical) { luck = 1; base = armor.getDefense() / 35.0; }
                else if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypeTags.IS_EXPLOSION)) { luck = 1; base = armor.getDefense() / 20.0; }
                else if (source.is(DamageTypeTags.BYPASSES_ARMOR)) base = 0.0;
                base *= multiple;
            } else if (armor instanceof VoidRobe.Piece) {
                if (magical) { luck = 1; base = armor.getDefense() / 35.0; }
                else if (source.is(DamageTypeTags.BYPASSES_ARMOR)) base = 0.0;
            } else if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
                continue;
            }
            properties.add(new LegacyFortressProtection.Property(luck, base, durability, stack, slot));
        }
        return LegacyFortressProtection.apply(entity, source, amount, properties);
    }

    /** The set multiplier: 1 for one fortress piece, 0.1 more for each further piece. */
    private static double multiplier(LivingEntity entity) {
        int pieces = 0;
        for (ItemStack stack : entity.getArmorSlots()) if (stack.getItem() instanceof Piece) pieces++;
        return pieces <= 1 ? 1.0 : 1.0 + 0.1 * (pieces - 1);
    }

    private static boolean magic(DamageSource source) {
        return source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC);
    }

    static void register(IEventBus gameBus) {
        gameBus.addListener((LivingDamageEvent.Pre event) -> {
            LivingEntity entity = event.getEntity();
            if (!equipped(entity)) return;
            event.setNewDamage(absorb(entity, event.getSource(), event.getNewDamage()));
        });
    }
}
