/*
 * Checks fixed expectations about the EnchanterCosts table and throws IllegalStateException at the
 * first failed check, printing a pass line only if every check holds. It pins the entry count,
 * exact aspect amounts at levels one and four, the stored research and texture strings, that each
 * cost call gives its own result, and that level zero is refused.
 */
package dev.dalmetec.ttmodern;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class EnchanterCostsAudit {
    private static void check(boolean ok, String message) {
        if (!ok) throw new IllegalStateException("Enchanter cost audit: " + message);
    }

    static void run() {
        check(EnchanterCosts.ENTRIES.size() == 40, "40 unique original entries");
        var prot = EnchanterCosts.ENTRIES.get("minecraft:protection");
        check(prot.cost(1).getAmount(Aspect.EARTH) == 12 && prot.cost(1).getAmount(Aspect.ENTROPY) == 8, "level one multiplier and truncation");
        check(prot.cost(4).getAmount(Aspect.EARTH) == 72 && prot.cost(4).getAmount(Aspect.ENTROPY) == 50, "level four scaling");
        var lure = EnchanterCosts.ENTRIES.get("minecraft:lure");
        check(lure.cost(1).getAmount(Aspect.BEAST) == 24, "original compound aspect retained");
        check(EnchanterCosts.ENTRIES.get("ttinkerer:focused_strike").research().equals("TTENCH_VAMPIRISM"), "original research key retained");
        check(EnchanterCosts.ENTRIES.get("ttinkerer:vampirism").texture().endsWith("vamprisim.png"), "original texture spelling");
        // Changing a returned list must not change later results: after adding 900 earth to this
        // copy, a fresh level one cost must still read 12.
        AspectList independent = prot.cost(1);
        independent.add(Aspect.EARTH, 900);
        check(prot.cost(1).getAmount(Aspect.EARTH) == 12, "cost results independent");
        boolean rejected = false;
        try {
            prot.cost(0);
        } catch (IllegalArgumentException expected) {
            rejected = true;
        }
        check(rejected, "invalid level rejected");
        System.out.println("TT ENCHANTER COST AUDIT: ALL PASS (40 entries, scaling, truncation, independent costs, original metadata)");
    }
}
