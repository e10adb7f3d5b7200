// Stand-in for the base mod's ThaumiumContent (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredHolder;

/** The thaumium armor material and armor pieces ("thaumium_helmet", ...). */
public final class ThaumiumContent {
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ARMOR = TC4Modern.ARMOR_MATERIALS.register("thaumium",
            () -> new ArmorMaterial(defense(2, 6, 5, 2), 25, SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(TC4Modern.THAUMIUM.get()), List.of(new ArmorMaterial.Layer(TC4Modern.id("thaumium"))), 0, 0));

    static {
        for (ArmorItem.Type type : List.of(ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS))
            TC4Modern.ITEMS.register("thaumium_" + type.getName(),
                    () -> new ArmorItem(ARMOR, type, new Item.Properties().durability(type.getDurability(25))));
    }

    private ThaumiumContent() {}

    static void init() {}

    /** Defense by piece: helmet, chestplate, leggings, boots. */
    static Map<ArmorItem.Type, Integer> defense(int helmet, int chest, int legs, int boots) {
        Map<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.HELMET, helmet);
        map.put(ArmorItem.Type.CHESTPLATE, chest);
        map.put(ArmorItem.Type.LEGGINGS, legs);
        map.put(ArmorItem.Type.BOOTS, boots);
        return map;
    }
}
