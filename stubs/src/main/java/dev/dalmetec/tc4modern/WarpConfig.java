// Stand-in for the base mod's WarpConfig (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The base mod's common config: whether mirrors are allowed, and blocks the portable hole leaves alone. */
public final class WarpConfig {
    static final ModConfigSpec SPEC;
    static final ModConfigSpec.BooleanValue ALLOW_MIRRORS;
    static final ModConfigSpec.ConfigValue<List<? extends String>> HOLE_BLOCKED;
    /** Default of "portable_hole_blocked": unbreakable frames and pistons (whose heads a move would tear off). */
    static final List<String> HOLE_BLOCKED_DEFAULT = List.of("minecraft:bedrock", "minecraft:end_portal_frame",
            "minecraft:piston", "minecraft:sticky_piston");

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ALLOW_MIRRORS = builder.comment("Allow mirrors, their research and the content built on them.").define("allow_mirrors", true);
        HOLE_BLOCKED = builder.comment("Block ids a portable hole never moves.")
                .defineListAllowEmpty("portable_hole_blocked", HOLE_BLOCKED_DEFAULT,
                        () -> "minecraft:bedrock", v -> v instanceof String);
        SPEC = builder.build();
    }

    private WarpConfig() {}

    /** The configured value; true until the config is loaded. */
    public static boolean allowMirrors() { return !SPEC.isLoaded() || ALLOW_MIRRORS.get(); }
}
