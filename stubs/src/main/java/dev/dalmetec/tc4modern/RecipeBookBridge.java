// Stand-in for the base mod's client RecipeBookBridge (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.crafting.CrucibleRecipe;

/** Draws the recipe a research page names: arcane, crucible or infusion, looked up by key. */
final class RecipeBookBridge {
    private RecipeBookBridge() {}

    /** True when a recipe with this key was found and drawn. */
    static boolean draw(GuiGraphics gui, String key, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        for (ArcaneRecipes.Entry entry : ArcaneRecipes.entries()) {
            if (!entry.key().equals(key)) continue;
            item(gui, mc, entry.output(), x + 48, y + 32);
            return true;
        }
        CrucibleRecipe crucible = CrucibleRecipes.byKey().get(key);
        if (crucible != null) {
            item(gui, mc, crucible.getRecipeOutput(), x + 48, y + 32);
            return true;
        }
        for (InfusionItemRecipes.Recipe recipe : InfusionItemRecipes.all()) {
            if (!recipe.key().equals(key)) continue;
            item(gui, mc, recipe.outputStack(new ItemStack(recipe.central().get())), x + 48, y + 32);
            return true;
        }
        return false;
    }

    private static void item(GuiGraphics gui, Minecraft mc, ItemStack stack, int x, int y) {
        gui.renderItem(stack, x, y);
        gui.renderItemDecorations(mc.font, stack, x, y);
    }
}
