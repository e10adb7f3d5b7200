// Stand-in for the base mod's EssentiaItems (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.AspectList;

public final class EssentiaItems {
    private EssentiaItems() {}

    static void init() { WispEssenceItem.ITEM.getId(); }

    /** The aspects an essentia item (wisp essence, phial, jar) holds per item, from its custom data. */
    public static AspectList getAspects(ItemStack stack) {
        AspectList list = new AspectList();
        list.readFromNBT(StackTags.data(stack));
        return list;
    }
}
