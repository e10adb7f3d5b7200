// Stand-in for Minecraft's OverlayTexture (not the real class): only what this mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coordinates (u 0, v 10) meaning "no hurt or flash tint". */
    public static final int NO_OVERLAY = 10 << 16;
}
