// Stand-in for Mojang's Window (not the real class): only what this mod calls.
package com.mojang.blaze3d.platform;

/** The game window's framebuffer size and GUI scale; the GUI size is the framebuffer size divided by the scale. */
public final class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
