// Stand-in for Minecraft's RenderBuffers (not the real class): only what this mod calls.
package net.minecraft.client.renderer;

/** The client's shared buffer source for immediate drawing. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
