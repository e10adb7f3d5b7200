// Stand-in for the base mod's client ScanRunes (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.level.Level;

/** Floating rune effects; this stand-in draws nothing. */
public final class ScanRunes {
    private ScanRunes() {}

    public static void blockRunes(Level level, double x, double y, double z, float red, float green, float blue,
                                  int age, float gravity) {}
}
