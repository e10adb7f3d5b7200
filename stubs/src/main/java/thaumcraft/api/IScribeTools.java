// Stand-in for the base mod's IScribeTools (not the real interface): only what this mod calls.
package thaumcraft.api;

/** Marks an item the research table accepts as scribing tools. */
public interface IScribeTools {
}
