// Stand-in for Mojang's BufferBuilder (not the real class): only what this mod calls.
package com.mojang.blaze3d.vertex;

/**
 * Accepts vertices for one mode and format; nothing is uploaded or drawn.
 */
public class BufferBuilder implements VertexConsumer {
    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
