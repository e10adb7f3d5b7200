package dev.dalmetec.ttmodern;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

/**
 * Spell cloth plus one enchanted item, and nothing else, gives the item back without its
 * enchantments; the cloth stays in the grid with one more point of damage until it wears out.
 */
public final class SpellClothRecipe extends CustomRecipe {
    public SpellClothRecipe(CraftingBookCategory category) {
        super(category);
    }

    /** Grid indexes {cloth, enchanted item}, or null unless those two are the only stacks. */
    private static int[] find(CraftingInput input) {
        int cloth = -1, item = -1;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (cloth < 0 && stack.is(ThaumicTinkererModern.SPELL_CLOTH.get())) cloth = i;
            else if (item < 0 && stack.isEnchanted()) item = i;
            else return null;
        }
        return cloth < 0 || item < 0 ? null : new int[]{cloth, item};
    }

    @Override public boolean matches(CraftingInput input, Level level) {
        return find(input) != null;
    }

    /** A copy of the item with every other component (damage, name, data) kept. */
    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        int[] found = find(input);
        if (found == null) return ItemStack.EMPTY;
        ItemStack result = input.getItem(found[1]).copyWithCount(1);
        result.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        return result;
    }

    @Override public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        int[] found = find(input);
        if (found == null) return remaining;
        ItemStack cloth = input.getItem(found[0]).copyWithCount(1);
        cloth.setDamageValue(cloth.getDamageValue() + 1);
        // The use that reaches full damage consumes the cloth.
        if (cloth.getDamageValue() < cloth.getMaxDamage()) remaining.set(found[0], cloth);
        return remaining;
    }

    @Override public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2;
    }

    @Override public RecipeSerializer<?> getSerializer() {
        return ThaumicTinkererModern.SPELL_CLOTH_SERIALIZER.get();
    }
}
