/*
 * Checks the ICHOR cap and ICHORCLOTH rod definitions, and throws IllegalStateException on the
 * first failure. It builds three wands: both ichor parts, a gold cap with the ichorcloth rod, and
 * an ichor cap with a silverwood rod. For each wand it checks recipe lookup, cost, research
 * locking and save/reload. It then uses the all-ichor wand for checks on vis capacity, discount,
 * debit and sceptre capacity.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class KamiWandAudit {
    private static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT KAMI wands: " + label); }

    static void run(MinecraftServer server) {
        var cap = WandParts.CAPS.get("ICHOR");
        var rod = WandParts.RODDEFS.get("ICHORCLOTH");
        check(cap != null && rod != null && cap.craftCost() == 10 && rod.craftCost() == 10 && rod.capacity() == 1000
                && rod.glowing() && rod.regen() == null, "original definitions/cost/capacity/glow");
        check(cap.research().equals("CAP_ICHOR") && rod.research().equals("ROD_ICHORCLOTH"), "original case-sensitive research tags");
        var variants = List.of(WandParts.make(cap, rod),
                WandParts.make(WandParts.CAPS.get("gold"), rod), WandParts.make(cap, WandParts.RODDEFS.get("silverwood")));
        for (ItemStack wand : variants) {
            var c = WandParts.cap(wand);
            var r = WandParts.rod(wand);
            var grid = new ArrayList<ItemStack>();
            for (int i = 0; i < 9; i++) grid.add(ItemStack.EMPTY);
            // The caps go in slots 2 and 6 and the rod in the centre slot 4, so the wand lies
            // along the diagonal from top-right to bottom-left.
            grid.set(2, new ItemStack(c.item().get())); grid.set(6, new ItemStack(c.item().get()));
            grid.set(4, new ItemStack(r.item().get()));
            Set<String> done = Set.of(c.research(), r.research());
            var recipe = ArcaneRecipes.find(grid, done);
            check(recipe != null && ItemStack.isSameItemSameComponents(recipe.output(), wand), "actual mixed wand assembly " + c.tag() + "/" + r.tag());
            // Each primal aspect costs the cap cost times the rod cost. For the all-ichor wand
            // that is 10 × 10 = 100.
            for (Aspect a : Aspect.getPrimalAspects()) check(recipe.cost().getAmount(a) == c.craftCost() * r.craftCost(),
                    "original craft cost product");
            // Having only one of the two research entries done must not be enough to match.
            check(ArcaneRecipes.find(grid, Set.of(c.research())) == null && ArcaneRecipes.find(grid, Set.of(r.research())) == null,
                    "both parts research required");
            var restored = ItemStack.parseOptional(server.registryAccess(), (CompoundTag) wand.save(server.registryAccess()));
            // Stored capacity is the rod capacity times 100. For ichorcloth, 1000 gives 100000.
            check(WandParts.cap(restored) == c && WandParts.rod(restored) == r
                    && WandData.capacity(restored) == r.capacity() * 100, "native identity/capacity persistence");
        }
        ItemStack full = variants.getFirst();
        for (Aspect a : Aspect.getPrimalAspects()) {
            // Offering 1001 vis to a wand that holds 1000 fills it to 100000 and returns 1 as the
            // leftover. This loop fills all primals, and the debit checks below rely on that.
            check(WandData.add(full, a, 1001, true) == 1 && WandData.get(full, a) == 100000, "exact thousand-vis capacity/overflow");
            check(Math.abs(WandData.craftingModifier(full, null, a) - 0.7) < 1.0e-6, "original .7 modifier all primals");
        }
        AspectList cost = new AspectList().add(Aspect.AIR, 10);
        // Passing false only previews the cost, so the stored AIR amount stays full.
        check(WandData.consumeCrafting(full, cost, false, null) && WandData.get(full, Aspect.AIR) == 100000, "preview no mutation");
        // A cost of 10 AIR is 1000 units, and with the 0.7 modifier 700 are debited, so 100000
        // goes down to 99300.
        check(WandData.consumeCrafting(full, cost, true, null) && WandData.get(full, Aspect.AIR) == 99300, "actual native discounted crafting debit700centivis");
        // A sceptre built from the same parts holds 1.5 × 100000 = 150000.
        check(WandData.capacity(WandParts.sceptre(cap, rod)) == 150000, "native sceptre capacity");
        System.out.println("TT KAMI WAND AUDIT: ALL PASS (original parts/tags,three native mixed assemblies/research/cost,persistence,"
                + "1000vis overflow,.7 native debit,sceptre)");
    }
}
