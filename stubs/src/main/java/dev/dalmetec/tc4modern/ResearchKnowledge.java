// Stand-in for the base mod's ResearchKnowledge (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.nbt.CompoundTag;

public final class ResearchKnowledge {
    private ResearchKnowledge() {}

    /** True when the knowledge tag's "scanned" compound flags this scan key. */
    public static boolean isScanned(CompoundTag knowledge, String key) {
        return knowledge.getCompound("scanned").getBoolean(key);
    }
}
