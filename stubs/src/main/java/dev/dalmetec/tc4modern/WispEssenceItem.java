// Stand-in for the base mod's WispEssenceItem (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** Wisp essence: each item holds 2 of one aspect, in its custom data. */
public class WispEssenceItem extends Item {
    public static final DeferredItem<WispEssenceItem> ITEM = TC4Modern.ITEMS.register("wisp_essence", WispEssenceItem::new);

    public WispEssenceItem() { super(new Item.Properties()); }

    /** count items of essence of the aspect. */
    public static ItemStack of(Aspect aspect, int count) {
        ItemStack stack = new ItemStack(ITEM.get(), count);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, new AspectList().add(aspect, 2)::writeToNBT);
        return stack;
    }
}
