// Stand-in for the base mod's WandData (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.common.lib.vis.VisGearDiscount;
import thaumcraft.common.lib.vis.VisStorage;

/** Vis held on a wand stack, in centivis (1 vis = 100), in the stack's custom data. */
public final class WandData {
    private WandData() {}

    public static boolean isWand(ItemStack stack) { return stack.getItem() instanceof BasicWandItem; }

    public static int get(ItemStack wand, Aspect aspect) {
        return VisStorage.getVis(wand.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(), aspect);
    }

    /** Centivis per aspect: the rod's capacity x 100, half again for a sceptre. */
    public static int capacity(ItemStack wand) {
        WandParts.Rod rod = WandParts.rod(wand);
        if (rod == null) return 0;
        int capacity = rod.capacity() * 100;
        return WandParts.isSceptre(wand) ? capacity * 3 / 2 : capacity;
    }

    /** Adds vis up to the capacity; returns the whole vis that did not fit. Stored only if doit. */
    public static int add(ItemStack wand, Aspect aspect, int vis, boolean doit) {
        int[] left = new int[1];
        int capacity = capacity(wand);
        if (doit) CustomData.update(DataComponents.CUSTOM_DATA, wand,
                tag -> left[0] = VisStorage.addRealVis(tag, aspect, vis * 100, true, capacity));
        else left[0] = VisStorage.addRealVis(wand.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(),
                aspect, vis * 100, false, capacity);
        return left[0] / 100;
    }

    /** The cap's modifier for the aspect less the worn gear's discount (player may be null). */
    public static float craftingModifier(ItemStack wand, Player player, Aspect aspect) {
        WandParts.Cap cap = WandParts.cap(wand);
        float modifier = cap == null ? 1.0F : cap.modifier(aspect);
        return player == null ? modifier : modifier - VisGearDiscount.armor(player, aspect);
    }

    /** Pays a crafting cost in whole vis at the modified rate; false and unchanged if any aspect is short. */
    public static boolean consumeCrafting(ItemStack wand, AspectList cost, boolean doit, Player player) {
        Map<Aspect, Integer> centivis = new LinkedHashMap<>();
        for (Map.Entry<Aspect, Integer> e : cost.aspects.entrySet())
            centivis.put(e.getKey(), (int) (e.getValue() * 100 * craftingModifier(wand, player, e.getKey())));
        return spend(wand, centivis, doit);
    }

    /** Takes the given centivis when every aspect has enough; false and unchanged otherwise. */
    static boolean spend(ItemStack wand, Map<Aspect, Integer> centivis, boolean doit) {
        for (Map.Entry<Aspect, Integer> e : centivis.entrySet())
            if (get(wand, e.getKey()) < e.getValue()) return false;
        if (doit) CustomData.update(DataComponents.CUSTOM_DATA, wand, tag -> {
            for (Map.Entry<Aspect, Integer> e : centivis.entrySet())
                VisStorage.storeVis(tag, e.getKey(), VisStorage.getVis(tag, e.getKey()) - e.getValue());
        });
        return true;
    }
}
