// Stand-in for the base mod's VoidRobe (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredHolder;

/** The void robe armor ("void_robe_helmet", ...). */
public final class VoidRobe {
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> MATERIAL = TC4Modern.ARMOR_MATERIALS.register("void_robe",
            () -> new ArmorMaterial(ThaumiumContent.defense(4, 8, 7, 4), 10, SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.EMPTY, List.of(new ArmorMaterial.Layer(TC4Modern.id("void_robe"))), 1, 0));

    static {
        for (ArmorItem.Type type : List.of(ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS))
            TC4Modern.ITEMS.register("void_robe_" + type.getName(), () -> new Piece(type));
    }

    private VoidRobe() {}

    static void init() {}

    public static class Piece extends ArmorItem {
        public Piece(ArmorItem.Type type) { super(MATERIAL, type, new Item.Properties().durability(type.getDurability(18))); }
    }
}
