/*
 * Checks the ICHOR research entry and its infusion recipe against fixed values. run looks both up
 * by the key ICHOR and checks research layout, pages and warp. It then checks the recipe's cost,
 * central item and components. Finally it matches the components and a nether star with and
 * without ICHOR researched. Any failed check throws IllegalStateException, so the pass line prints
 * only after every check holds.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.ResearchWarp;

import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

/**
 * Checks the ICHOR research and its infusion: entry, pages and warp; instability, aspects and the
 * nether star with its four components, two of them at eight; eight ichor out, only when
 * researched.
 */
final class IchorAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT KAMI ichor: " + label);
    }

    static void run() {
        ResearchItem research = ResearchCategories.getResearch("ICHOR");
        // The instanceof test also rules out a null lookup before any fields are read.
        check(research instanceof KamiResearch && research.displayColumn == 9 && research.displayRow == 8
            && research.getComplexity() == 5 && research.tags.getAmount(Aspect.MAN) == 1 && research.tags.getAmount(Aspect.LIGHT) == 2
            && research.tags.getAmount(Aspect.SOUL) == 1 && research.tags.getAmount(Aspect.TAINT) == 1, "research position/complexity/aspects");
        check(research.getPages().length == 2 && research.getPages()[0].text.equals("ttresearch.page.ICHOR.0")
            && research.getPages()[1].recipeKey.equals("ICHOR"), "text and infusion pages");
        check(ResearchWarp.amount("ICHOR") == 5, "warp 5");

        // orElseThrow fails if no infusion recipe has the key ICHOR.
        InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
            .filter(r -> r.key().equals("ICHOR")).findFirst().orElseThrow();
        check(recipe.instability() == 7 && recipe.aspects().size() == 3 && recipe.aspects().getAmount(Aspect.MAN) == 32
            && recipe.aspects().getAmount(Aspect.LIGHT) == 32 && recipe.aspects().getAmount(Aspect.SOUL) == 64
            && recipe.central().get() == Items.NETHER_STAR, "instability/aspects/central");
        List<ItemStack> parts = recipe.componentStacks();
        // Counts are checked only for the diamond and the two shards: 1, 8 and 8.
        check(parts.size() == 4 && parts.get(0).is(Items.DIAMOND) && parts.get(1).is(KamiResources.item(KamiResources.Kind.ENDER_SHARD))
            && parts.get(2).is(Items.ENDER_EYE) && parts.get(3).is(KamiResources.item(KamiResources.Kind.NETHER_SHARD))
            && parts.get(0).getCount() == 1 && parts.get(1).getCount() == 8 && parts.get(3).getCount() == 8, "components with eight shards each");
        ItemStack input = new ItemStack(Items.NETHER_STAR);
        ItemStack output = recipe.outputStack(input);
        // match must return this same recipe when ICHOR is known and null when nothing is
        // researched. The output for a nether star must be a stack of 8 ichor.
        check(InfusionItemRecipes.match(parts, input, Set.of("ICHOR")) == recipe && InfusionItemRecipes.match(parts, input, Set.of()) == null
            && output.is(KamiResources.item(KamiResources.Kind.ICHOR)) && output.getCount() == 8, "research lock and eight ichor");
        System.out.println("TT ICHOR AUDIT: ALL PASS (KAMI research/pages/warp,infusion cost/central,8x shard components,research lock,8 ichor output)");
    }
}
