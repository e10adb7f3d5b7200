// Stand-in for Minecraft's FeatureFlagSet (not the real class): every feature is enabled here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet ALL = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
