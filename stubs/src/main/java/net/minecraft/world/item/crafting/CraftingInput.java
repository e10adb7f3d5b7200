// Stand-in for Minecraft's CraftingInput (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A crafting grid, row by row. */
public final class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());

    private final int width;
    private final int height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        this.ingredientCount = (int) items.stream().filter(s -> !s.isEmpty()).count();
    }

    /**
     * The game's of trims the grid to the box around its non-empty cells, but this stub keeps
     * blank rows and columns and only trimmed cuts them.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (width == 0 || height == 0) return EMPTY;
        if (items.size() != width * height) throw new IllegalArgumentException("Invalid crafting input size");
        return new CraftingInput(width, height, List.copyOf(items));
    }

    /** The grid cut down to the box around its non-empty cells. */
    public CraftingInput trimmed() {
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                if (!getItem(x, y).isEmpty()) {
                    left = Math.min(left, x); right = Math.max(right, x);
                    top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
        if (right < 0) return EMPTY;
        int w = right - left + 1, h = bottom - top + 1;
        ItemStack[] cut = new ItemStack[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) cut[x + y * w] = getItem(x + left, y + top);
        return new CraftingInput(w, h, List.of(cut));
    }

    @Override public ItemStack getItem(int index) { return items.get(index); }

    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }

    @Override public int size() { return items.size(); }

    @Override public boolean isEmpty() { return ingredientCount == 0; }

    public int width() { return width; }

    public int height() { return height; }

    public List<ItemStack> items() { return items; }

    public int ingredientCount() { return ingredientCount; }
}
