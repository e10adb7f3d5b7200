/*
 * Adds the ICHOR cap and ICHORCLOTH rod to the shared wand-part maps.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.WandParts;

import java.util.List;

final class KamiWands {
    static void register() {
        var cap = new WandParts.Cap("ICHOR", 0.7f, List.of(), 1f,
                () -> KamiResources.item(KamiResources.Kind.CAP), 10);
        var rod = new WandParts.Rod("ICHORCLOTH", 1000, () -> KamiResources.item(KamiResources.Kind.ROD),
                10, null, true);
        // Both parts are added with putIfAbsent, so calling this twice, or finding a tag that is
        // already taken, throws.
        if (WandParts.CAPS.putIfAbsent(cap.tag(), cap) != null
                || WandParts.RODDEFS.putIfAbsent(rod.tag(), rod) != null) {
            throw new IllegalStateException("Duplicate KAMI wand parts");
        }
    }
}
