// Stand-in for Minecraft's FeatureFlags (not the real class): only what this mod calls.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.ALL;

    private FeatureFlags() {
    }
}
