/*
 * Shapeless custom crafting recipe. Matching counts books and Thaumonomicons across the grid,
 * skipping empty slots. Assembling ignores the grid and returns a new tome with no owner data.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Survival recipe of the Tome of Knowledge Sharing: one book and one Thaumonomicon, and nothing
 * else, give an unbound tome. It matches nothing while enableSurvivalShareTome is off.
 */
public final class ShareTomeRecipe extends CustomRecipe {
    public ShareTomeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override public boolean matches(CraftingInput input, Level level) {
        // The gate is read on each call, not fixed when the recipe is built.
        if (!TinkererConfig.survivalShareTome()) return false;
        Item thaumonomicon = FocusResearch.item("thaumonomicon");
        int books = 0, tomes = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // Any slot holding something other than a book or a Thaumonomicon ends the match at
            // once.
            if (stack.isEmpty()) continue;
            if (stack.is(Items.BOOK)) books++;
            else if (stack.is(thaumonomicon)) tomes++;
            else return false;
        }
        // Two books, two Thaumonomicons, or a single item all fail here.
        return books == 1 && tomes == 1;
    }

    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Nothing is copied from the grid, so the tome has no owner until its first use.
        return new ItemStack(ThaumicTinkererModern.SHARE_TOME.get());
    }

    @Override public boolean canCraftInDimensions(int width, int height) {
        // At least two slots are needed; a 2x1 grid qualifies.
        return width * height >= 2;
    }

    @Override public RecipeSerializer<?> getSerializer() {
        return ThaumicTinkererModern.SHARE_TOME_SERIALIZER.get();
    }
}
