// Stand-in for Minecraft's NarrationElementOutput (not the real interface): only what this mod calls.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Collects what a screen reader would say about an element. */
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
