// Stand-in for the base mod's FociWorld (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** The base foci that work on the world. */
public final class FociWorld {
    public static final DeferredItem<ExcavationFocus> EXCAVATION = TC4Modern.ITEMS.register("focus_excavation", ExcavationFocus::new);
    public static final DeferredItem<SimpleFocus> PORTABLE_HOLE = TC4Modern.ITEMS.register("focus_portable_hole",
            () -> new SimpleFocus("PORTABLEHOLE", new AspectList().add(Aspect.ENTROPY, 10).add(Aspect.AIR, 10)));
    public static final DeferredItem<SimpleFocus> PECH = TC4Modern.ITEMS.register("focus_pech",
            () -> new SimpleFocus("PECH", new AspectList().add(Aspect.ENTROPY, 5).add(Aspect.WATER, 5)));
    public static final DeferredItem<SimpleFocus> FROST = TC4Modern.ITEMS.register("focus_frost",
            () -> new SimpleFocus("FROST", new AspectList().add(Aspect.WATER, 5).add(Aspect.ENTROPY, 5)));

    private FociWorld() {}

    static void init() {}

    /** A focus with a fixed sorting name and cost that only starts continuous use. */
    public static class SimpleFocus extends FociContent.Focus {
        private final String base;
        private final AspectList cost;

        public SimpleFocus(String base, AspectList cost) {
            this.base = base;
            this.cost = cost;
        }

        @Override public String getSortingHelperBase() { return base; }
        @Override public AspectList getVisCost(ItemStack focus) { return cost.copy(); }
        @Override public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) { return new int[]{0, 1}; }
    }

    /** The excavation focus; the arcane bore reads its potency (0) and enlarge (3) upgrades. */
    public static class ExcavationFocus extends SimpleFocus {
        public ExcavationFocus() { super("EXCAVATION", new AspectList().add(Aspect.EARTH, 15)); }

        @Override public boolean isVisCostPerTick(ItemStack focus) { return true; }
        @Override public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) { return new int[]{0, 1, 2, 3, 8, 20}; }
    }
}
