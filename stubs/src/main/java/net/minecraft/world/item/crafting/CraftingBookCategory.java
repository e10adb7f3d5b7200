// Stand-in for Minecraft's CraftingBookCategory (not the real class): only what this mod calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING("building"), REDSTONE("redstone"), EQUIPMENT("equipment"), MISC("misc");

    private final String name;

    CraftingBookCategory(String name) { this.name = name; }

    public String getSerializedName() { return name; }

    /** The category named in a recipe JSON; MISC when absent or unknown. */
    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory c : values()) if (c.name.equals(name)) return c;
        return MISC;
    }
}
