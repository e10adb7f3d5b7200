// Stand-in for the base mod's client FociFx (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;

/** Sparkle effects; this stand-in draws nothing. */
public final class FociFx {
    private FociFx() {}

    public static void sparkle(double x, double y, double z, int color) {}

    public static void sparkle(double x, double y, double z, float scale, int color, float gravity) {}

    public static void blockSparkle(BlockPos pos, int color, int count) {}
}
