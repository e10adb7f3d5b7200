// Stand-in for the base mod's ScanTarget (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Something a player can scan: the knowledge key it is recorded under and its aspects by tag. */
public record ScanTarget(String knowledgeKey, Map<String, Integer> aspects) {
    /** An item: key "item:<id>"; aspects from the aspect table, else from its recipe. */
    public static ScanTarget item(ItemStack stack, Level level) {
        Map<String, Integer> aspects = AspectTable.get(stack);
        if (aspects.isEmpty() && level != null) aspects = RecipeAspects.get(stack, level);
        return new ScanTarget("item:" + BuiltInRegistries.ITEM.getKey(stack.getItem()), aspects);
    }
}
