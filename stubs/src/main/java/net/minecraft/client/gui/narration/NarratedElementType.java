// Stand-in for Minecraft's NarratedElementType (not the real enum): only what this mod calls.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    POSITION,
    HINT,
    USAGE
}
