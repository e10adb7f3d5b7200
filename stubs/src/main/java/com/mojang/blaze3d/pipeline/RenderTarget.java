// Stand-in for Mojang's RenderTarget (not the real class): only what this mod calls.
package com.mojang.blaze3d.pipeline;

/** A framebuffer of a given size; nothing is ever drawn into it. */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
