// Stand-in for the base mod's ResearchItem (not the real class): only what this mod calls.
package thaumcraft.api.research;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.AspectList;

/** A research entry: key, category, aspect tags, place in the book, parents, flags and pages. */
public class ResearchItem {
    public final String key;
    public final String category;
    public final AspectList tags;
    public final int displayColumn;
    public final int displayRow;
    public final ItemStack icon_item;
    public final ResourceLocation icon_resource;
    public String[] parents;
    public String[] parentsHidden;
    private final int complexity;
    private ResearchPage[] pages = new ResearchPage[0];
    private boolean stub, autoUnlock, round, secondary, concealed;

    public ResearchItem(String key, String category, AspectList tags, int col, int row, int complexity, ItemStack icon) {
        this(key, category, tags, col, row, complexity, icon, null);
    }

    public ResearchItem(String key, String category, AspectList tags, int col, int row, int complexity, ResourceLocation icon) {
        this(key, category, tags, col, row, complexity, ItemStack.EMPTY, icon);
    }

    private ResearchItem(String key, String category, AspectList tags, int col, int row, int complexity,
                         ItemStack icon, ResourceLocation resource) {
        this.key = key;
        this.category = category;
        this.tags = tags;
        this.displayColumn = col;
        this.displayRow = row;
        // Complexity below 1 is raised to 1, but nothing caps it from above in this stub, whereas
        // the base mod's constructor also clamps it to at most 3.
        this.complexity = Math.max(1, complexity);
        this.icon_item = icon;
        this.icon_resource = resource;
    }

    public ResearchItem setParents(String... parents) { this.parents = parents; return this; }
    public ResearchItem setParentsHidden(String... parents) { this.parentsHidden = parents; return this; }
    public ResearchItem setPages(ResearchPage... pages) { this.pages = pages; return this; }
    public ResearchItem setStub() { stub = true; return this; }
    public ResearchItem setAutoUnlock() { autoUnlock = true; return this; }
    public ResearchItem setRound() { round = true; return this; }
    public ResearchItem setSecondary() { secondary = true; return this; }
    public ResearchItem setConcealed() { concealed = true; return this; }

    /** Files this entry under its category and returns it. */
    public ResearchItem registerResearchItem() {
        ResearchCategories.addResearch(this);
        return this;
    }

    public ResearchPage[] getPages() { return pages; }
    public int getComplexity() { return complexity; }
    public boolean isStub() { return stub; }
    public boolean isAutoUnlock() { return autoUnlock; }
    public boolean isRound() { return round; }
    public boolean isSecondary() { return secondary; }
    public boolean isConcealed() { return concealed; }

    public String getName() { return Component.translatable("tc.research_name." + key).getString(); }
    public String getText() { return Component.translatable("tc.research_text." + key).getString(); }
}
