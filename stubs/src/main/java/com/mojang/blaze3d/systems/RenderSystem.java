// Stand-in for Mojang's RenderSystem (not the real class): only what this mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * GL state setters. There is no GL context, so each call only records the value it was given.
 */
public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static Supplier<ShaderInstance> shader;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static int depthFunc = 515;
    private static int srcFactor = 1;
    private static int dstFactor;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /**
     * The game's defaultBlendFunc also sets separate alpha factors; this stub records only the one
     * source and destination pair.
     */
    public static void defaultBlendFunc() {
        blendFunc(770, 771);
    }

    public static void blendFunc(int source, int destination) {
        srcFactor = source;
        dstFactor = destination;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void depthFunc(int function) {
        depthFunc = function;
    }

    public static void depthMask(boolean write) {
        depthMask = write;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }
}
