// Stand-in for the base mod's ResearchManager (not the real class): only what this mod calls.
package thaumcraft.common.lib.research;

import java.util.List;

import thaumcraft.api.aspects.Aspect;

public final class ResearchManager {
    private ResearchManager() {}

    /** The compound aspect made of exactly these two (in either order), or null. */
    public static Aspect getCombinationResult(Aspect first, Aspect second) {
        for (Aspect aspect : Aspect.aspects.values()) {
            List<Aspect> parts = List.of(aspect.getComponents());
            if (parts.size() == 2 && (parts.get(0) == first && parts.get(1) == second
                    || parts.get(0) == second && parts.get(1) == first)) return aspect;
        }
        return null;
    }
}
