// Stand-in for the base mod's ResearchWarp (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.Map;

/** Warp gained by completing a research entry; 0 for entries without any. */
public final class ResearchWarp {
    private static final Map<String, Integer> WARP = Map.of("INFUSION", 0, "MIRROR", 1, "LEVITATOR", 0);

    private ResearchWarp() {}

    public static int amount(String key) {
        return WARP.getOrDefault(key, 0);
    }
}
