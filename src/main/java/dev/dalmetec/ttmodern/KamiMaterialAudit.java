/*
 * Checks the KAMI material content against fixed expected values and throws a labelled
 * IllegalStateException at the first mismatch. For four research entries it checks placement,
 * parents, pages, the research gate and warp. For three arcane recipes it rebuilds a grid from
 * each recipe's own ingredients and confirms that lookup succeeds only with the research key and
 * fails once the center is replaced. For the rod infusion it checks the instability, aspects,
 * central item, component order, research gate and output.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.ResearchProgress;
import dev.dalmetec.tc4modern.ResearchWarp;
import dev.dalmetec.tc4modern.WandParts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

final class KamiMaterialAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT KAMI materials: " + label);
    }

    static void run() {
        // keys, parents, xs and ys are parallel arrays; index 3, ROD_ICHORCLOTH, is left out of
        // the arcane loop below, which covers three entries.
        String[] keys = {"ICHOR_CLOTH", "ICHORIUM", "CAP_ICHOR", "ROD_ICHORCLOTH"};
        String[] parents = {"ICHOR", "ICHOR", "ICHORIUM", "ICHOR_CLOTH"};
        int[] xs = {11, 11, 11, 14};
        int[] ys = {7, 9, 11, 2};
        for (int i = 0; i < 4; i++) {
            ResearchItem r = ResearchCategories.getResearch(keys[i]);
            check(r instanceof KamiResearch && r.isConcealed()
                            && r.displayColumn == xs[i] && r.displayRow == ys[i]
                            && Arrays.equals(r.parents, new String[]{parents[i]}),
                    "original coordinates/parent " + keys[i]);
            check(r.getPages().length == 2
                            && r.getPages()[0].text.equals("ttresearch.page." + keys[i] + ".0")
                            && r.getPages()[1].recipeKey.equals(keys[i]),
                    "original text and recipe pages");
            // done starts with only the hidden parents, so adding the one visible parent must
            // satisfy the gate, and removing it must fail the gate again.
            HashSet<String> done = new HashSet<>(Arrays.asList(r.parentsHidden));
            done.add(parents[i]);
            check(ResearchProgress.requisites(done, r), "full gate allows " + keys[i]);
            done.remove(parents[i]);
            check(!ResearchProgress.requisites(done, r), "visible parent required " + keys[i]);
        }
        check(Arrays.asList(ResearchCategories.getResearch("ICHORIUM").parentsHidden).contains("ICHOR_CLOTH")
                        && Arrays.asList(ResearchCategories.getResearch("ROD_ICHORCLOTH").parentsHidden)
                        .contains("CAP_ICHOR"),
                "original explicit hidden cloth/cap gates");
        // Warp amounts are looked up by research key and must be exactly 2 and 1.
        check(ResearchWarp.amount("CAP_ICHOR") == 2
                        && ResearchWarp.amount("ROD_ICHORCLOTH") == 1,
                "original warp values");

        KamiResources.Kind[] outputs = {KamiResources.Kind.CLOTH, KamiResources.Kind.ICHORIUM,
                KamiResources.Kind.CAP};
        // counts and costs line up with outputs and keys 0 to 2: cloth yields 3 for 125 of each
        // primal, ichorium yields 1 for 100, and the cap yields 2 for 100.
        int[] counts = {3, 1, 2};
        int[] costs = {125, 100, 100};
        for (int i = 0; i < 3; i++) {
            String key = keys[i];
            ArcaneRecipes.Entry r = ArcaneRecipes.entries().stream().filter(x -> x.key().equals(key))
                    .findFirst().orElseThrow();
            // A cost size of 6, together with the loop over the primal aspects, requires the cost
            // to list exactly the six primals, each at the expected amount.
            check(r.width() == 3 && r.height() == 3
                            && r.output().is(KamiResources.item(outputs[i]))
                            && r.output().getCount() == counts[i]
                            && r.cost().size() == 6,
                    "original arcane dimensions/output " + key);
            for (Aspect a : Aspect.getPrimalAspects()) {
                check(r.cost().getAmount(a) == costs[i], "six primal vis costs " + key);
            }
            ArrayList<ItemStack> grid = new ArrayList<>();
            for (Ingredient ingredient : r.ingredients()) {
                // Empty ingredients become empty stacks so each grid position keeps its place;
                // other ingredients contribute a copy of their first listed stack.
                grid.add(ingredient.isEmpty() ? ItemStack.EMPTY : ingredient.getItems()[0].copy());
            }
            // find must return this same entry by identity when the key is known, and null when no
            // research is known.
            check(ArcaneRecipes.find(grid, Set.of(key)) == r
                            && ArcaneRecipes.find(grid, Set.<String>of()) == null,
                    "actual arcane match/research gate " + key);
            // Index 4 is the center of a 3x3 grid stored row by row.
            grid.set(4, new ItemStack(Items.DIRT));
            check(!r.matches(grid, Set.of(key)), "wrong center rejected " + key);
        }
        ArcaneRecipes.Entry cap = ArcaneRecipes.entries().stream().filter(x -> x.key().equals("CAP_ICHOR"))
                .findFirst().orElseThrow();
        // Ingredient 1 is the top-middle cell; it must accept the charged thaumium cap and reject
        // the inert one.
        check(cap.ingredients().get(1).test(new ItemStack(WandParts.THAUMIUM_CAP.get()))
                        && !cap.ingredients().get(1).test(new ItemStack(WandParts.THAUMIUM_CAP_INERT.get())),
                "original meta2 is charged thaumium cap");

        InfusionItemRecipes.Recipe rod = InfusionItemRecipes.all().stream()
                .filter(x -> x.key().equals("ROD_ICHORCLOTH")).findFirst().orElseThrow();
        // Requires instability 9 and exactly three aspects (MAGIC 100, LIGHT 32, TOOL 32), with
        // the silverwood rod as the central item.
        check(rod.instability() == 9 && rod.aspects().size() == 3
                        && rod.aspects().getAmount(Aspect.MAGIC) == 100
                        && rod.aspects().getAmount(Aspect.LIGHT) == 32
                        && rod.aspects().getAmount(Aspect.TOOL) == 32
                        && rod.central().get() == WandParts.RODS.get("silverwood").get(),
                "original rod infusion central/cost");
        List<ItemStack> parts = rod.componentStacks();
        check(parts.size() == 6 && parts.get(0).is(KamiResources.item(KamiResources.Kind.ICHOR))
                        && parts.get(1).is(KamiResources.item(KamiResources.Kind.CLOTH))
                        && parts.get(2).is(FocusResearch.item("salis_mundus"))
                        && parts.get(3).is(Items.GHAST_TEAR)
                        && parts.get(4).is(FocusResearch.item("salis_mundus"))
                        && parts.get(5).is(KamiResources.item(KamiResources.Kind.CLOTH)),
                "original six rod components/order");
        // The input is built from the recipe's own central item, so match and outputStack are
        // tested with the same stack.
        ItemStack input = new ItemStack(rod.central().get());
        // match must return this recipe when ROD_ICHORCLOTH is known and null when no research is
        // known, and the output must be the KAMI rod item.
        check(InfusionItemRecipes.match(parts, input, Set.of("ROD_ICHORCLOTH")) == rod
                        && InfusionItemRecipes.match(parts, input, Set.<String>of()) == null
                        && rod.outputStack(input).is(KamiResources.item(KamiResources.Kind.ROD)),
                "native rod infusion/research/output");
        System.out.println("TT KAMI MATERIAL AUDIT: ALL PASS "
                + "(four original research gates/pages/warp,three native arcane recipes/six primal costs,"
                + "charged caps,rod native infusion)");
    }
}
