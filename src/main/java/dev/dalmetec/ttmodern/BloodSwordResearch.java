package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Research "BLOOD_SWORD" (hidden parent INFUSION; warp 1 from TinkererWarpMixin) and its infusion
 * recipe. It runs before SummonResearch, whose entry names it as parent.
 */
final class BloodSwordResearch {
    private BloodSwordResearch() {}

    static void register() {
        FocusResearch.entry("BLOOD_SWORD", new ItemStack(ThaumicTinkererModern.BLOOD_SWORD.get()),
                new AspectList().add(Aspect.WEAPON, 2).add(Aspect.HUNGER, 1).add(Aspect.LIFE, 1), -6, 7, 3)
                .setParents("DARK_QUARTZ").setParentsHidden("INFUSION")
                .setPages(FocusResearch.text("BLOOD_SWORD", 0), MagnetResearch.page("BLOOD_SWORD", ResearchPage.PageType.INFUSION_CRAFTING))
                .registerResearchItem();
        // An iron sword ringed by redstone, rotten flesh and dark quartz, twice each.
        FocusResearch.infusion("BLOOD_SWORD", ThaumicTinkererModern.BLOOD_SWORD::get, 4,
                new AspectList().add(Aspect.WEAPON, 16).add(Aspect.HUNGER, 16).add(Aspect.LIFE, 8),
                () -> Items.IRON_SWORD, List.of(() -> Items.REDSTONE, () -> Items.ROTTEN_FLESH, ThaumicTinkererModern.DARK_QUARTZ::get,
                        () -> Items.REDSTONE, () -> Items.ROTTEN_FLESH, ThaumicTinkererModern.DARK_QUARTZ::get));
    }
}
