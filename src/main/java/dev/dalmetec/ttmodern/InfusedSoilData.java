/*
 * Farmland aspect reservoir kept as one AspectList whose total is held at MAX_ASPECTS. fertilize
 * adds one point and passes the list to InfusedCropProcess.saturate with that cap. write and read
 * use the "aspectList" key.
 */
package dev.dalmetec.ttmodern;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** Compound farmland aspect reservoir, capped at MAX_ASPECTS. */
final class InfusedSoilData {
    static final int MAX_ASPECTS = 20;
    private AspectList aspects = new AspectList();

    /**
     * Returns a copy, so callers cannot change the reservoir.
     */
    AspectList aspects() { return aspects.copy(); }

    void fertilize(Aspect aspect, RandomSource random) {
        if (aspect == null) return;
        aspects.add(aspect, 1);
        InfusedCropProcess.saturate(aspects, MAX_ASPECTS, random);
    }

    void write(CompoundTag tag) {
        CompoundTag data = new CompoundTag();
        aspects.writeToNBT(data);
        tag.put("aspectList", data);
    }

    void read(CompoundTag tag) {
        AspectList raw = new AspectList();
        raw.readFromNBT(tag.getCompound("aspectList"));
        AspectList clean = new AspectList();
        int used = 0;
        for (Map.Entry<Aspect, Integer> entry : raw.aspects.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null || entry.getValue() < 0) continue;
            // Clamps each entry to the room left. With MAGIC and AIR both at Integer.MAX_VALUE,
            // whichever iterates first gets 20 and the other 0, and used never passes 20, so the
            // sum cannot overflow.
            int amount = Math.min(MAX_ASPECTS - used, entry.getValue());
            clean.add(entry.getKey(), amount);
            used += amount;
        }
        aspects = clean;
    }
}
