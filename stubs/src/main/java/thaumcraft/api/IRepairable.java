// Stand-in for the base mod's IRepairable (not the real interface): only what this mod calls.
package thaumcraft.api;

/** Marks gear that the repair enchantment may mend. */
public interface IRepairable {
}
