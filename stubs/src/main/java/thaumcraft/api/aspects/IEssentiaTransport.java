// Stand-in for the base mod's IEssentiaTransport (not the real interface): only what this mod calls.
package thaumcraft.api.aspects;

import net.minecraft.core.Direction;

/** A block entity that holds or passes essentia, asked per face. */
public interface IEssentiaTransport {
    boolean isConnectable(Direction face);
    boolean canInputFrom(Direction face);
    boolean canOutputTo(Direction face);
    void setSuction(Aspect aspect, int amount);
    Aspect getSuctionType(Direction face);
    int getSuctionAmount(Direction face);
    /** Removes up to amount of the aspect; returns what was taken. */
    int takeEssentia(Aspect aspect, int amount, Direction face);
    /** Inserts up to amount of the aspect; returns what was accepted. */
    int addEssentia(Aspect aspect, int amount, Direction face);
    Aspect getEssentiaType(Direction face);
    int getEssentiaAmount(Direction face);
    int getMinimumSuction();
}
