// Stand-in for the base mod's FocusPouchItem (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.registries.DeferredItem;

import baubles.api.BaubleType;
import baubles.api.IBauble;

/** A belt bauble holding foci, kept in the pouch's custom data list "Items". */
public class FocusPouchItem extends Item implements IBauble {
    public static final int SIZE = 18;
    public static final DeferredItem<FocusPouchItem> ITEM = TC4Modern.ITEMS.register("focus_pouch", FocusPouchItem::new);

    public FocusPouchItem() { super(new Item.Properties().stacksTo(1)); }

    static void init() {}

    @Override public BaubleType getBaubleType(ItemStack stack) { return BaubleType.BELT; }

    /** A new mutable list of the pouch's slots (empty slots as EMPTY). */
    public static List<ItemStack> contents(ItemStack pouch) {
        return StackTags.readAll(StackTags.list(StackTags.data(pouch), "Items"), SIZE);
    }

    public static void store(ItemStack pouch, List<ItemStack> items) {
        CustomData.update(DataComponents.CUSTOM_DATA, pouch, tag -> tag.put("Items", StackTags.writeAll(items)));
    }
}
