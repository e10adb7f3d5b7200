// Stand-in for Minecraft's Input (not the real class): only what this mod calls.
package net.minecraft.client.player;

/** The movement keys as the local player reads them each tick. */
public class Input {
    public boolean up;
    public boolean shiftKeyDown;
}
