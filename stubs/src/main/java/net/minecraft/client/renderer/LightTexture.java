// Stand-in for Minecraft's LightTexture (not the real class): only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;

/**
 * The 16x16 lightmap: pixel (block, sky) is the colour for that pair of light levels, packed ABGR.
 * Each pixel is a grey whose brightness is the larger of the two levels.
 */
public class LightTexture implements AutoCloseable {
    public static final int FULL_BRIGHT = 15 << 4 | 15 << 20;

    private final NativeImage lightPixels = new NativeImage(16, 16, false);

    public LightTexture(GameRenderer renderer, Minecraft minecraft) {
    }

    /** Nothing flickers here; the lightmap is rebuilt whole on every updateLightTexture call. */
    public void tick() {
    }

    /** Rebuilds every pixel of the lightmap for this partial tick. */
    public void updateLightTexture(float partialTick) {
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                int level = Math.max(block, sky) * 17;
                lightPixels.setPixelRGBA(block, sky, 0xFF000000 | level << 16 | level << 8 | level);
            }
        }
    }

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    @Override
    public void close() {
        lightPixels.close();
    }
}
