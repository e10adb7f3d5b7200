// Stand-in for Minecraft's ArmorItem (not the real class): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** A worn piece: defense, toughness and knockback resistance from its material, for one slot. */
public class ArmorItem extends Item {
    protected final Type type;
    protected final Holder<ArmorMaterial> material;

    private ItemAttributeModifiers defaultModifiers;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    /**
     * The stack's own modifiers if it has any, else armor and toughness from the material (worked
     * out on first use, since the material may be registered after the item).
     */
    @Override public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers own = super.getDefaultAttributeModifiers(stack);
        if (!own.modifiers().isEmpty()) return own;
        if (defaultModifiers == null) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            ArmorMaterial m = material.value();
            // Only armor and toughness are added here, unlike Minecraft, which also adds knockback
            // resistance when the material's value is above zero.
            defaultModifiers = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(id, m.getDefense(type), AttributeModifier.Operation.ADD_VALUE), group)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, m.toughness(), AttributeModifier.Operation.ADD_VALUE), group)
                    .build();
        }
        return defaultModifiers;
    }

    public Type getType() { return type; }

    public int getDefense() { return material.value().getDefense(type); }

    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }

    @Override public int getEnchantmentValue() { return material.value().enchantmentValue(); }

    @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repair) {
        return material.value().repairIngredient().get().test(repair) || super.isValidRepairItem(stack, repair);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"),
        BOOTS(EquipmentSlot.FEET, 13, "boots"),
        BODY(EquipmentSlot.BODY, 16, "body");

        private final EquipmentSlot slot;
        private final int durability;
        private final String name;

        Type(EquipmentSlot slot, int durability, String name) {
            this.slot = slot;
            this.durability = durability;
            this.name = name;
        }

        public EquipmentSlot getSlot() { return slot; }

        public int getDurability(int multiplier) { return durability * multiplier; }

        public String getName() { return name; }
    }
}
