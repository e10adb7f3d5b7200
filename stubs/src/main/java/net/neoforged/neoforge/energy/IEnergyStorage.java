// Stand-in for NeoForge's IEnergyStorage (not the real class): only what this mod calls.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Returns the amount accepted (or that would be, when simulating). */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Returns the amount removed (or that would be, when simulating). */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
