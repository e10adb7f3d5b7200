/*
 * Startup check that each of four grain items reports exactly its primal plus CROP at amount 1
 * through AspectTable, has no food component and stacks to 64. It throws on the first mismatch.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.AspectTable;

import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;

/**
 * Four grain variants expose one primal and one crop aspect and remain ordinary stackable ingredients.
 */
final class InfusedGrainItemAudit {
    static void run() {
        var grains = List.of(ThaumicTinkererModern.INFUSED_GRAIN_AIR.get(),
                ThaumicTinkererModern.INFUSED_GRAIN_FIRE.get(),
                ThaumicTinkererModern.INFUSED_GRAIN_EARTH.get(),
                ThaumicTinkererModern.INFUSED_GRAIN_WATER.get());
        // Must stay in the same order as grains, because index i pairs each grain with its
        // expected primal.
        var aspects = List.of(Aspect.AIR, Aspect.FIRE, Aspect.EARTH, Aspect.WATER);
        for (int i = 0; i < grains.size(); i++) {
            var stack = new ItemStack(grains.get(i));
            var actual = AspectTable.get(stack);
            if (!actual.equals(Map.of(aspects.get(i).getTag(), 1, Aspect.CROP.getTag(), 1))) {
                throw new IllegalStateException("TT infused grain aspect integration " + i + ": " + actual);
            }
            if (stack.has(DataComponents.FOOD) || stack.getMaxStackSize() != 64) {
                throw new IllegalStateException("TT grain is non-food stackable ingredient");
            }
        }
        System.out.println("TT INFUSED GRAIN ITEM AUDIT: ALL PASS (four original variants,actual AspectTable primal1/crop1,non-food,stack64)");
    }
}
