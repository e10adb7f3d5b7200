// Stand-in for the base mod's VisStorage (not the real class): only what this mod calls.
package thaumcraft.common.lib.vis;

import net.minecraft.nbt.CompoundTag;

import thaumcraft.api.aspects.Aspect;

/** Centivis per aspect, kept in a wand's custom data under "Vis" by aspect tag. */
public final class VisStorage {
    private VisStorage() {}

    public static int getVis(CompoundTag tag, Aspect aspect) {
        return tag.getCompound("Vis").getInt(aspect.getTag());
    }

    /** Sets the stored amount. */
    public static void storeVis(CompoundTag tag, Aspect aspect, int amount) {
        CompoundTag vis = tag.getCompound("Vis");
        vis.putInt(aspect.getTag(), amount);
        tag.put("Vis", vis);
    }

    /** Adds up to the capacity; returns the part that did not fit. Nothing is stored unless doit. */
    public static int addRealVis(CompoundTag tag, Aspect aspect, int amount, boolean doit, int capacity) {
        int held = getVis(tag, aspect);
        int added = Math.max(0, Math.min(amount, capacity - held));
        if (doit) storeVis(tag, aspect, held + added);
        return amount - added;
    }
}
