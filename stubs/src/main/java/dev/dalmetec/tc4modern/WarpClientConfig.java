// Stand-in for the base mod's WarpClientConfig (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The base mod's client config: where the warp dial is drawn. */
public final class WarpClientConfig {
    static final ModConfigSpec SPEC;
    static final ModConfigSpec.BooleanValue DIAL_BOTTOM;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        DIAL_BOTTOM = builder.comment("Draw the warp dial at the bottom left instead of the top left.").define("dial_bottom", false);
        SPEC = builder.build();
    }

    private WarpClientConfig() {}

    public static boolean dialBottom() { return SPEC.isLoaded() && DIAL_BOTTOM.get(); }
}
