// Stand-in for the base mod's AspectTable (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** The aspects an item is made of, by aspect tag; essentia items report what they hold. */
public final class AspectTable {
    private static Map<Item, AspectList> table;

    private AspectTable() {}

    /** A new map of aspect tag to amount; empty for items without aspects. */
    public static Map<String, Integer> get(ItemStack stack) {
        AspectList aspects = stack.getItem() instanceof WispEssenceItem ? EssentiaItems.getAspects(stack)
                : table().getOrDefault(stack.getItem(), new AspectList());
        Map<String, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<Aspect, Integer> e : aspects.aspects.entrySet()) result.put(e.getKey().getTag(), e.getValue());
        return result;
    }

    private static Map<Item, AspectList> table() {
        if (table != null) return table;
        Map<Item, AspectList> map = new LinkedHashMap<>();
        map.put(Items.STONE, new AspectList().add(Aspect.EARTH, 2));
        map.put(Items.COBBLESTONE, new AspectList().add(Aspect.EARTH, 1).add(Aspect.ENTROPY, 1));
        map.put(Items.DIRT, new AspectList().add(Aspect.EARTH, 2));
        map.put(Items.SAND, new AspectList().add(Aspect.EARTH, 1).add(Aspect.ENTROPY, 1));
        map.put(Items.OAK_LOG, new AspectList().add(Aspect.TREE, 4));
        map.put(Items.IRON_INGOT, new AspectList().add(Aspect.METAL, 4));
        map.put(Items.GOLD_INGOT, new AspectList().add(Aspect.METAL, 3).add(Aspect.GREED, 2));
        map.put(Items.DIAMOND, new AspectList().add(Aspect.CRYSTAL, 4).add(Aspect.GREED, 4));
        map.put(Items.WHEAT, new AspectList().add(Aspect.CROP, 1));
        map.put(Items.ENDER_PEARL, new AspectList().add(Aspect.ELDRITCH, 4).add(Aspect.TRAVEL, 4));
        map.put(Items.ROTTEN_FLESH, new AspectList().add(Aspect.FLESH, 2).add(Aspect.UNDEAD, 1));
        Aspect[] primals = {Aspect.AIR, Aspect.FIRE, Aspect.WATER, Aspect.EARTH, Aspect.ORDER, Aspect.ENTROPY};
        for (int i = 0; i < primals.length; i++)
            map.put(TC4Modern.SHARDS.get(i).get(), new AspectList().add(primals[i], 1).add(Aspect.CRYSTAL, 1));
        map.put(TC4Modern.THAUMIUM.get(), new AspectList().add(Aspect.METAL, 3).add(Aspect.MAGIC, 1));
        table = map;
        return map;
    }
}
