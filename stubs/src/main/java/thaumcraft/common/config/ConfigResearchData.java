// Stand-in for the base mod's ConfigResearchData (not the real class): only what this mod calls.
package thaumcraft.common.config;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import dev.dalmetec.tc4modern.WandParts;
import dev.dalmetec.tc4modern.WarpConfig;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

/** Registers the base categories and research once; later calls do nothing. */
public final class ConfigResearchData {
    private static boolean done;

    private ConfigResearchData() {}

    public static void init() {
        if (done) return;
        done = true;
        for (String category : new String[]{"BASICS", "THAUMATURGY", "ALCHEMY", "ARTIFICE", "GOLEMANCY", "ELDRITCH"})
            ResearchCategories.registerCategory(category,
                    ResourceLocation.fromNamespaceAndPath("tc4modern", "textures/misc/r_" + category.toLowerCase() + ".png"),
                    ResourceLocation.fromNamespaceAndPath("tc4modern", "textures/gui/gui_researchback.png"));
        // Only six categories, nine or ten fixed entries and one entry per wand cap and rod are
        // registered here, far fewer than the base mod's research tree.
        research("BASICTHAUMATURGY", "BASICS", 0, 0, new AspectList()).setAutoUnlock().setRound().registerResearchItem();
        research("NITOR", "ALCHEMY", 1, 1, new AspectList().add(Aspect.LIGHT, 3).add(Aspect.FIRE, 3))
                .setParents("BASICTHAUMATURGY").registerResearchItem();
        research("THAUMIUM", "ALCHEMY", 2, 0, new AspectList().add(Aspect.METAL, 3).add(Aspect.MAGIC, 3))
                .setParents("BASICTHAUMATURGY").registerResearchItem();
        research("DISTILESSENTIA", "ALCHEMY", 3, 1, new AspectList().add(Aspect.EXCHANGE, 3).add(Aspect.MAGIC, 3))
                .setParents("THAUMIUM").registerResearchItem();
        research("ENCHFABRIC", "ARTIFICE", 0, 1, new AspectList().add(Aspect.CLOTH, 3).add(Aspect.MAGIC, 3))
                .setParents("BASICTHAUMATURGY").registerResearchItem();
        research("GOGGLES", "ARTIFICE", 1, 2, new AspectList().add(Aspect.SENSES, 3).add(Aspect.MAGIC, 3))
                .setParents("THAUMIUM").registerResearchItem();
        research("INFUSION", "ARTIFICE", 2, 3, new AspectList().add(Aspect.MAGIC, 5).add(Aspect.EXCHANGE, 3))
                .setParents("ENCHFABRIC").registerResearchItem();
        research("LEVITATOR", "ARTIFICE", 3, 2, new AspectList().add(Aspect.FLIGHT, 3).add(Aspect.MOTION, 3))
                .setParents("INFUSION").registerResearchItem();
        if (WarpConfig.allowMirrors())
            research("MIRROR", "ARTIFICE", 4, 3, new AspectList().add(Aspect.TRAVEL, 3).add(Aspect.ELDRITCH, 3))
                    .setParents("INFUSION").registerResearchItem();
        research("GOLEMBELL", "GOLEMANCY", 0, 1, new AspectList().add(Aspect.MIND, 3).add(Aspect.SENSES, 3))
                .setParents("BASICTHAUMATURGY").registerResearchItem();
        int column = 0;
        for (WandParts.Cap cap : WandParts.CAPS.values())
            research(cap.research(), "THAUMATURGY", column++, 0, new AspectList().add(Aspect.TOOL, 3))
                    .setParents("BASICTHAUMATURGY").registerResearchItem();
        for (WandParts.Rod rod : WandParts.RODDEFS.values())
            research(rod.research(), "THAUMATURGY", column++, 1, new AspectList().add(Aspect.TREE, 3))
                    .setParents("BASICTHAUMATURGY").registerResearchItem();
    }

    private static ResearchItem research(String key, String category, int col, int row, AspectList tags) {
        // Every entry gets complexity 1, an empty icon and one text page named after its key,
        // whereas base mod entries carry their own icons, complexities and recipe pages.
        return new ResearchItem(key, category, tags, col, row, 1, ItemStack.EMPTY)
                .setPages(new ResearchPage("tc.research_page." + key + ".1"));
    }
}
