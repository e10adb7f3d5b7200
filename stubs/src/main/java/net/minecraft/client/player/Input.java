// Stand-in for Minecraft's Input (not the real class): only what this mod calls.
package net.minecraft.client.player;

/** The movement keys as the local player reads them each tick. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;
}
