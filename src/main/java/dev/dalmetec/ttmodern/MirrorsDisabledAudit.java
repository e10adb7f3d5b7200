/*
 * A startup check that throws on the first failure and prints a pass line otherwise. It asserts
 * the config is off, four research keys are absent, and the WARP_GATE infusion recipe is gone. The
 * SKY_PEARL and FOCUS_RECALL infusion recipes must remain, along with the three item
 * registrations.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.WarpConfig;

import net.neoforged.neoforge.event.server.ServerStartedEvent;

import thaumcraft.api.research.ResearchCategories;

/** Proves the resolved allow_mirrors=false invariant and retained item identities. */
final class MirrorsDisabledAudit {
    static void run(ServerStartedEvent event) {
        if (WarpConfig.allowMirrors()) throw new IllegalStateException("mirror config was not loaded false");
        for (String key : new String[]{"MIRROR", "DISLOCATOR", "WARP_GATE", "FOCUS_RECALL"}) {
            if (ResearchCategories.getResearch(key) != null) throw new IllegalStateException("disabled mirror research retained: " + key);
        }
        if (InfusionItemRecipes.all().stream().anyMatch(r -> r.key().equals("WARP_GATE")))
            throw new IllegalStateException("disabled warp recipe retained");
        // FOCUS_RECALL research must be absent above, yet its infusion recipe must still exist.
        for (String key : new String[]{"SKY_PEARL", "FOCUS_RECALL"}) {
            if (InfusionItemRecipes.all().stream().noneMatch(r -> r.key().equals(key)))
                throw new IllegalStateException("original research-locked recipe removed: " + key);
        }
        // Each get() must resolve to a registered item.
        if (WarpGateBlock.ITEM.get() == null || SkyPearl.ITEM.get() == null || RecallFocus.ITEM.get() == null)
            throw new IllegalStateException("existing item registrations removed");
        System.out.println("TT MIRRORS CONFIG AUDIT: ALL PASS (actual allow_mirrors=false,no gated research or gate recipe,original research-locked pearl/recall recipes,item registrations retained)");
    }
}
