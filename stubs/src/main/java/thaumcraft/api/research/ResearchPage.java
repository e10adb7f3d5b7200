// Stand-in for the base mod's ResearchPage (not the real class): only what this mod calls.
package thaumcraft.api.research;

/** One page of a research entry: text, or a recipe shown by its key. */
public class ResearchPage {
    public enum PageType { TEXT, NORMAL_CRAFTING, ARCANE_CRAFTING, CRUCIBLE_CRAFTING, INFUSION_CRAFTING }

    public PageType type = PageType.TEXT;
    public String text;
    public String recipeKey;

    public ResearchPage(String text) { this.text = text; }
}
