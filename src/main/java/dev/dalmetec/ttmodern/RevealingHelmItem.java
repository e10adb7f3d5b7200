/*
 * A helmet on the thaumium armor material that answers each goggle, revealer and vis-discount
 * query with a fixed value. It accepts only thaumium for repair and returns one texture whatever
 * the slot, layer or model.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.ThaumiumContent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import thaumcraft.api.IGoggles;
import thaumcraft.api.IRepairable;
import thaumcraft.api.IVisDiscountGear;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.nodes.IRevealer;

/**
 * Thaumium helmet with goggles built in: reveals nodes and aspect popups, gives 5 percent vis
 * discount on every aspect, and is repaired with thaumium.
 */
public final class RevealingHelmItem extends ArmorItem implements IRepairable, IRevealer, IGoggles, IVisDiscountGear {
    public RevealingHelmItem() {
        // The 500 max damage is set on these properties; UNCOMMON rarity only changes how the name
        // is coloured.
        super(ThaumiumContent.ARMOR, ArmorItem.Type.HELMET, new Item.Properties().durability(500).rarity(Rarity.UNCOMMON));
    }

    /**
     * Ignores the stack and the wearer, so nodes show whenever this is asked of the worn helm.
     */
    @Override public boolean showNodes(ItemStack stack, LivingEntity wearer) { return true; }
    /**
     * Same unconditional answer for aspect popups.
     */
    @Override public boolean showIngamePopups(ItemStack stack, LivingEntity wearer) { return true; }
    /**
     * Stack, player and aspect are all ignored, so no aspect gets more or less than 5.
     */
    @Override public int getVisDiscount(ItemStack stack, Player player, Aspect aspect) { return 5; }

    @Override public boolean isValidRepairItem(ItemStack stack, ItemStack material) {
        // Any other item fails, and so does an empty stack, because it is not thaumium.
        return material.is(TC4Modern.THAUMIUM.get());
    }

    @Override public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot,
                                                     ArmorMaterial.Layer layer, boolean innerModel) {
        // The ttinkerer namespace is used, and the slot, layer and inner-model flag have no effect
        // on the path.
        return ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/models/armor/revealing_helm.png");
    }
}
