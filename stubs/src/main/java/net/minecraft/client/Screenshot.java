// Stand-in for Minecraft's Screenshot (not the real class): only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public class Screenshot {
    /** The framebuffer's pixels; nothing is ever drawn into it, so the image is blank (transparent). */
    public static NativeImage takeScreenshot(RenderTarget target) {
        return new NativeImage(target.width, target.height, true);
    }
}
