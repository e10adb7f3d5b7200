/*
 * Registers the animation tablet's research entry, with a text page and an arcane-crafting page,
 * and then the arcane recipe that makes the tablet, both under the key ANIMATION_TABLET through
 * the FocusResearch helpers.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/** Research "ANIMATION_TABLET" and its arcane recipe; the warp of 1 comes from TinkererWarpMixin. */
final class AnimationTabletResearch {
    private AnimationTabletResearch() {}

    static void register() {
        // The entry costs mechanism 2, motion 1 and mind 1, and takes -3, 8 and 3 exactly as
        // FocusResearch.entry expects them.
        FocusResearch.entry("ANIMATION_TABLET", new ItemStack(ThaumicTinkererModern.ANIMATION_TABLET.get()),
                new AspectList().add(Aspect.MECHANISM, 2).add(Aspect.MOTION, 1).add(Aspect.MIND, 1), -3, 8, 3)
                .setParents("DARK_QUARTZ").setParentsHidden("GOLEMBELL")
                .setPages(FocusResearch.text("ANIMATION_TABLET", 0),
                        MagnetResearch.page("ANIMATION_TABLET", ResearchPage.PageType.ARCANE_CRAFTING))
                .registerResearchItem();
        // Row by row: planks/iron/planks, iron/blank golem core/iron, planks/redstone/planks.
        Ingredient planks = Ingredient.of(FocusResearch.item("greatwood_planks"));
        Ingredient iron = Ingredient.of(Items.IRON_INGOT);
        // The nine ingredients run left to right and top to bottom over the 3 by 3 grid, so index
        // 4, the blank golem core, sits in the centre. The recipe also carries air 25, order 15
        // and entropy 10.
        FocusResearch.arcane("ANIMATION_TABLET", "ANIMATION_TABLET", 3, 3,
                List.of(planks, iron, planks, iron, Ingredient.of(FocusResearch.item("golem_core_blank")), iron,
                        planks, Ingredient.of(Items.REDSTONE), planks),
                new ItemStack(ThaumicTinkererModern.ANIMATION_TABLET.get()),
                new AspectList().add(Aspect.AIR, 25).add(Aspect.ORDER, 15).add(Aspect.ENTROPY, 10));
    }
}
