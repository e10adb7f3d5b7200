// Stand-in for the base mod's ClientKnowledge (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.nbt.CompoundTag;

/** The local player's knowledge tag as last sent by the server ("research" list, "scanned" flags). */
public final class ClientKnowledge {
    public static CompoundTag knowledge = new CompoundTag();

    private ClientKnowledge() {}
}
