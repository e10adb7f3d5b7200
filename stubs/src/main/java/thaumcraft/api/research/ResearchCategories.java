// Stand-in for the base mod's ResearchCategories (not the real class): only what this mod calls.
package thaumcraft.api.research;

import java.util.LinkedHashMap;

import net.minecraft.resources.ResourceLocation;

/** The research categories by key; entries are found by key across all of them. */
public class ResearchCategories {
    public static final LinkedHashMap<String, ResearchCategoryList> researchCategories = new LinkedHashMap<>();

    public static ResearchCategoryList getResearchList(String key) { return researchCategories.get(key); }

    /** The entry with this key in any category, or null. */
    public static ResearchItem getResearch(String key) {
        for (ResearchCategoryList list : researchCategories.values()) {
            ResearchItem item = list.research.get(key);
            if (item != null) return item;
        }
        return null;
    }

    /** Adds the category; an existing one with that key is kept. */
    public static void registerCategory(String key, ResourceLocation icon, ResourceLocation background) {
        researchCategories.putIfAbsent(key, new ResearchCategoryList(icon, background));
    }

    /** Files the entry under its category, which must be registered. */
    public static void addResearch(ResearchItem item) {
        ResearchCategoryList list = researchCategories.get(item.category);
        if (list == null) throw new IllegalStateException("Unknown research category " + item.category + " for " + item.key);
        list.research.put(item.key, item);
    }
}
