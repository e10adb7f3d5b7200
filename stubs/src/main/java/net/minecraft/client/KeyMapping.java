// Stand-in for Minecraft's KeyMapping (not the real class): only what this mod calls.
package net.minecraft.client;

/** A named key binding: its key code and whether it is held down. */
public class KeyMapping {
    private final int key;
    private boolean isDown;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }
}
