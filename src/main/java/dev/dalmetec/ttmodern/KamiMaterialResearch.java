package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandParts;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * The KAMI materials: concealed research ICHOR_CLOTH, ICHORIUM, CAP_ICHOR and ROD_ICHORCLOTH, each
 * with a text page and its recipe page, the three 3x3 arcane recipes and the ichorcloth rod
 * infusion. Warp comes from TinkererWarpMixin.
 */
final class KamiMaterialResearch {
    private KamiMaterialResearch() {}

    private static ItemStack stack(KamiResources.Kind kind, int count) {
        return new ItemStack(KamiResources.item(kind), count);
    }

    private static Ingredient of(KamiResources.Kind kind) {
        return Ingredient.of(KamiResources.item(kind));
    }

    /** A concealed KamiResearch with one visible parent and optional hidden parents. */
    private static void research(String key, KamiResources.Kind icon, AspectList aspects, int column, int row,
                                 String parent, ResearchPage.PageType type, String... hidden) {
        new KamiResearch(key, aspects, column, row, 5, stack(icon, 1)).setConcealed().setParents(parent).setParentsHidden(hidden)
                .setPages(FocusResearch.text(key, 0), MagnetResearch.page(key, type)).registerResearchItem();
    }

    /** Every primal aspect at the same amount. */
    private static AspectList primals(int amount) {
        AspectList cost = new AspectList();
        for (Aspect aspect : Aspect.getPrimalAspects()) cost.add(aspect, amount);
        return cost;
    }

    static void register() {
        research("ICHOR_CLOTH", KamiResources.Kind.CLOTH,
                new AspectList().add(Aspect.CLOTH, 2).add(Aspect.LIGHT, 1).add(Aspect.MAGIC, 1), 11, 7, "ICHOR",
                ResearchPage.PageType.ARCANE_CRAFTING);
        research("ICHORIUM", KamiResources.Kind.ICHORIUM,
                new AspectList().add(Aspect.METAL, 2).add(Aspect.LIGHT, 1).add(Aspect.MAGIC, 1), 11, 9, "ICHOR",
                ResearchPage.PageType.ARCANE_CRAFTING, "ICHOR_CLOTH");
        research("CAP_ICHOR", KamiResources.Kind.CAP,
                new AspectList().add(Aspect.TOOL, 2).add(Aspect.LIGHT, 1).add(Aspect.MAGIC, 1), 11, 11, "ICHORIUM",
                ResearchPage.PageType.ARCANE_CRAFTING);
        research("ROD_ICHORCLOTH", KamiResources.Kind.ROD,
                new AspectList().add(Aspect.TOOL, 2).add(Aspect.MAGIC, 2).add(Aspect.LIGHT, 1), 14, 2, "ICHOR_CLOTH",
                ResearchPage.PageType.INFUSION_CRAFTING, "CAP_ICHOR");

        // Rows: three enchanted fabric, three ichor, three enchanted fabric; makes 3 cloth.
        Ingredient fabric = Ingredient.of(TC4Modern.ENCHANTED_FABRIC.get());
        Ingredient ichor = of(KamiResources.Kind.ICHOR);
        FocusResearch.arcane("ICHOR_CLOTH", "ICHOR_CLOTH", 3, 3,
                List.of(fabric, fabric, fabric, ichor, ichor, ichor, fabric, fabric, fabric),
                stack(KamiResources.Kind.CLOTH, 3), primals(125));
        // Thaumium on the corners and centre, ichor on the edges; makes 1 ichorium.
        Ingredient thaumium = Ingredient.of(TC4Modern.THAUMIUM.get());
        FocusResearch.arcane("ICHORIUM", "ICHORIUM", 3, 3,
                List.of(thaumium, ichor, thaumium, ichor, thaumium, ichor, thaumium, ichor, thaumium),
                stack(KamiResources.Kind.ICHORIUM, 1), primals(100));
        // Charged thaumium caps above and below an ichorium ingot, nuggets on the sides; makes 2.
        Ingredient nugget = of(KamiResources.Kind.NUGGET);
        Ingredient cap = Ingredient.of(WandParts.THAUMIUM_CAP.get());
        FocusResearch.arcane("CAP_ICHOR", "CAP_ICHOR", 3, 3,
                List.of(nugget, cap, nugget, nugget, of(KamiResources.Kind.ICHORIUM), nugget, nugget, cap, nugget),
                stack(KamiResources.Kind.CAP, 2), primals(100));
        FocusResearch.infusion("ROD_ICHORCLOTH", () -> KamiResources.item(KamiResources.Kind.ROD), 9,
                new AspectList().add(Aspect.MAGIC, 100).add(Aspect.LIGHT, 32).add(Aspect.TOOL, 32),
                () -> WandParts.RODS.get("silverwood").get(),
                List.of(() -> KamiResources.item(KamiResources.Kind.ICHOR), () -> KamiResources.item(KamiResources.Kind.CLOTH),
                        () -> FocusResearch.item("salis_mundus"), () -> Items.GHAST_TEAR,
                        () -> FocusResearch.item("salis_mundus"), () -> KamiResources.item(KamiResources.Kind.CLOTH)));
    }
}
