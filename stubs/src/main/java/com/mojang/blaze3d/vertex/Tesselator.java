// Stand-in for Mojang's Tesselator (not the real class): only what this mod calls.
package com.mojang.blaze3d.vertex;

/** Hands out a fresh BufferBuilder for each begin call. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(mode, format);
    }
}
