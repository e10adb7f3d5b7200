// Stand-in for the base mod's ArcanePattern (not the real class): only what this mod calls.
package thaumcraft.api.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

/**
 * A width x height shape of slot tests, row by row, matched anywhere in a 3x3 crafting grid. A
 * null test means that cell must be empty; every grid cell outside the shape must be empty too.
 */
public class ArcanePattern {
    public final String key;
    public final int width;
    public final int height;
    private final List<Predicate<ItemStack>> cells;
    private boolean mirrored;

    public ArcanePattern(String key, int width, int height, List<? extends Predicate<ItemStack>> cells) {
        this.key = key;
        this.width = width;
        this.height = height;
        this.cells = new ArrayList<>(cells);
    }

    /** A mirrored pattern also matches its left-right flip. */
    public ArcanePattern setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    /** The grid is nine stacks, row by row. */
    public boolean matches(List<ItemStack> grid) {
        if (grid.size() != 9) return false;
        for (int x = 0; x + width <= 3; x++)
            for (int y = 0; y + height <= 3; y++)
                if (matchesAt(grid, x, y, false) || mirrored && matchesAt(grid, x, y, true)) return true;
        return false;
    }

    private boolean matchesAt(List<ItemStack> grid, int ox, int oy, boolean flip) {
        for (int gx = 0; gx < 3; gx++) {
            for (int gy = 0; gy < 3; gy++) {
                ItemStack stack = grid.get(gy * 3 + gx);
                int px = gx - ox, py = gy - oy;
                Predicate<ItemStack> test = px < 0 || py < 0 || px >= width || py >= height ? null
                        : cells.get(py * width + (flip ? width - 1 - px : px));
                if (test == null ? !stack.isEmpty() : stack.isEmpty() || !test.test(stack)) return false;
            }
        }
        return true;
    }
}
