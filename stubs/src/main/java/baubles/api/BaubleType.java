// Stand-in for the Baubles API BaubleType (not the real enum): only what this mod calls.
package baubles.api;

/** The bauble slot kinds: slot 0 amulet, slots 1 and 2 rings, slot 3 belt. */
public enum BaubleType {
    AMULET, RING, BELT
}
