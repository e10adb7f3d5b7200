// Stand-in for the base mod's addon API TC4Addons (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Hooks addons register with the base mod. */
public final class TC4Addons {
    private static final List<Function<BlockEntity, ItemStack>> WAND_HOLDERS = new CopyOnWriteArrayList<>();

    private TC4Addons() {}

    /** A function giving the wand a block entity holds (or null); vis relays charge that wand. */
    public static void registerWandHolder(Function<BlockEntity, ItemStack> holder) {
        WAND_HOLDERS.add(holder);
    }

    /** The wand held by this block entity according to the first holder that knows one, or null. */
    public static ItemStack wandIn(BlockEntity tile) {
        for (Function<BlockEntity, ItemStack> holder : WAND_HOLDERS) {
            ItemStack wand = holder.apply(tile);
            if (wand != null) return wand;
        }
        return null;
    }
}
