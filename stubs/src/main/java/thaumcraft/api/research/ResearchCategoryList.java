// Stand-in for the base mod's ResearchCategoryList (not the real class): only what this mod calls.
package thaumcraft.api.research;

import java.util.LinkedHashMap;

import net.minecraft.resources.ResourceLocation;

/** One research category: its icon, background and entries by key. */
public class ResearchCategoryList {
    public final ResourceLocation icon;
    public final ResourceLocation background;
    public final LinkedHashMap<String, ResearchItem> research = new LinkedHashMap<>();

    public ResearchCategoryList(ResourceLocation icon, ResourceLocation background) {
        this.icon = icon;
        this.background = background;
    }
}
