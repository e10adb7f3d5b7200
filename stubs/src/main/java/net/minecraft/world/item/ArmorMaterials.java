// Stand-in for Minecraft's ArmorMaterials (not the real class): only what this mod calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> GOLD = make("gold", new int[] {1, 3, 5, 2}, 25, 0.0F, () -> Ingredient.of(Items.GOLD_INGOT));
    public static final Holder<ArmorMaterial> DIAMOND = make("diamond", new int[] {3, 6, 8, 3}, 10, 2.0F, () -> Ingredient.of(Items.DIAMOND));

    private ArmorMaterials() {}

    /** Defense in FEET, LEGS, CHEST, HELMET order (BODY gets the chest value). */
    private static Holder<ArmorMaterial> make(String name, int[] defense, int enchantability, float toughness, Supplier<Ingredient> repair) {
        Map<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.BOOTS, defense[0]);
        map.put(ArmorItem.Type.LEGGINGS, defense[1]);
        map.put(ArmorItem.Type.CHESTPLATE, defense[2]);
        map.put(ArmorItem.Type.HELMET, defense[3]);
        map.put(ArmorItem.Type.BODY, defense[2]);
        // The equip sound is null here and the holder is direct, while Minecraft registers each
        // material with its own equip sound.
        return Holder.direct(new ArmorMaterial(map, enchantability, Holder.direct((SoundEvent) null), repair,
                List.of(new ArmorMaterial.Layer(ResourceLocation.withDefaultNamespace(name))), toughness, 0.0F));
    }
}
