// Stand-in for the base mod's CrucibleRecipe (not the real class): only what this mod calls.
package thaumcraft.api.crafting;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** A catalyst dropped into a crucible holding at least these aspects gives the output; key is the research gate. */
public class CrucibleRecipe {
    public final String key;
    public final AspectList aspects;
    public final Ingredient catalyst;
    private final ItemStack output;

    public CrucibleRecipe(String key, ItemStack output, Ingredient catalyst, AspectList aspects) {
        this.key = key;
        this.output = output;
        this.catalyst = catalyst;
        this.aspects = aspects;
    }

    /** A new copy of the output each call. */
    public ItemStack getRecipeOutput() { return output.copy(); }

    public boolean catalystMatches(ItemStack stack) { return !stack.isEmpty() && catalyst.test(stack); }

    /** True when the catalyst fits and the crucible holds at least every aspect of the cost. */
    public boolean matches(AspectList held, ItemStack catalyst) {
        if (!catalystMatches(catalyst)) return false;
        for (Map.Entry<Aspect, Integer> e : aspects.aspects.entrySet())
            if (held.getAmount(e.getKey()) < e.getValue()) return false;
        return true;
    }

    /** A copy of the held aspects with this recipe's cost taken out. */
    public AspectList removeMatching(AspectList held) {
        AspectList left = held.copy();
        for (Map.Entry<Aspect, Integer> e : aspects.aspects.entrySet()) left.remove(e.getKey(), e.getValue());
        return left;
    }

    /** The first recipe whose research is known and which matches, or null. */
    public static CrucibleRecipe findMatching(List<CrucibleRecipe> recipes, Set<String> research, AspectList held, ItemStack catalyst) {
        for (CrucibleRecipe recipe : recipes)
            if (research.contains(recipe.key) && recipe.matches(held, catalyst)) return recipe;
        return null;
    }
}
