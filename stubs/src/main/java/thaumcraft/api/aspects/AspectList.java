// Stand-in for the base mod's AspectList (not the real class): only what this mod calls.
package thaumcraft.api.aspects;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Amounts per aspect in insertion order. Stored in NBT as a list "Aspects" of compounds with
 * "key" (the aspect tag) and "amount".
 */
public class AspectList {
    public LinkedHashMap<Aspect, Integer> aspects = new LinkedHashMap<>();

    public AspectList copy() {
        AspectList copy = new AspectList();
        copy.aspects.putAll(aspects);
        return copy;
    }

    /** Number of entries, zero amounts included. */
    public int size() { return aspects.size(); }

    /** Sum of all amounts. */
    public int visSize() {
        int total = 0;
        for (int amount : aspects.values()) total += amount;
        return total;
    }

    public Aspect[] getAspects() { return aspects.keySet().toArray(new Aspect[0]); }

    /** The aspects ordered by tag. */
    public Aspect[] getAspectsSorted() {
        return aspects.keySet().stream().sorted(Comparator.comparing(Aspect::getTag)).toArray(Aspect[]::new);
    }

    public int getAmount(Aspect aspect) { return aspects.getOrDefault(aspect, 0); }

    /** Lowers the amount when at least that much is held (a zero entry stays); false otherwise. */
    public boolean reduce(Aspect aspect, int amount) {
        if (getAmount(aspect) < amount) return false;
        aspects.put(aspect, getAmount(aspect) - amount);
        return true;
    }

    /** Lowers the amount; the entry is dropped once it reaches zero or less. */
    public AspectList remove(Aspect aspect, int amount) {
        int left = getAmount(aspect) - amount;
        if (left <= 0) aspects.remove(aspect); else aspects.put(aspect, left);
        return this;
    }

    /** Adds to the amount held. */
    public AspectList add(Aspect aspect, int amount) {
        aspects.put(aspect, getAmount(aspect) + amount);
        return this;
    }

    /** Replaces the contents with the "Aspects" list of the tag; unknown tags are skipped. */
    public void readFromNBT(CompoundTag tag) {
        aspects.clear();
        ListTag list = tag.getList("Aspects", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            Aspect aspect = Aspect.getAspect(entry.getString("key"));
            if (aspect != null) add(aspect, entry.getInt("amount"));
        }
    }

    /** Writes (replacing) the "Aspects" list into the tag. */
    public void writeToNBT(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<Aspect, Integer> e : aspects.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("key", e.getKey().getTag());
            entry.putInt("amount", e.getValue());
            list.add(entry);
        }
        tag.put("Aspects", list);
    }
}
