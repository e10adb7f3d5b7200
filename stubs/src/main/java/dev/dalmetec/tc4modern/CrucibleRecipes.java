// Stand-in for the base mod's CrucibleRecipes (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.CrucibleRecipe;

/** The crucible recipes by key; addons merge theirs into the returned map. */
public final class CrucibleRecipes {
    private CrucibleRecipes() {}

    /** A read-only map of the base recipes, built on each call. */
    public static Map<String, CrucibleRecipe> byKey() {
        Map<String, CrucibleRecipe> map = new LinkedHashMap<>();
        map.put("NITOR", new CrucibleRecipe("NITOR", new ItemStack(TC4Modern.NITOR.get()),
                Ingredient.of(Items.GLOWSTONE_DUST), new AspectList().add(Aspect.ENERGY, 3).add(Aspect.FIRE, 3).add(Aspect.LIGHT, 3)));
        map.put("THAUMIUM", new CrucibleRecipe("THAUMIUM", new ItemStack(TC4Modern.THAUMIUM.get()),
                Ingredient.of(Items.IRON_INGOT), new AspectList().add(Aspect.MAGIC, 4)));
        return Collections.unmodifiableMap(map);
    }
}
