// Stand-in for Minecraft's GraphicsStatus (not the real enum): only what this mod calls.
package net.minecraft.client;

public enum GraphicsStatus {
    FAST,
    FANCY,
    FABULOUS
}
