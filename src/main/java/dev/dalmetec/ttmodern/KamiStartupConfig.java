/*
 * Defines a STARTUP-type config with one boolean, general.kami.forceenabled, that decides whether
 * KAMI content is registered. register() must run before KamiRegistries.register(), which reads
 * enabled().
 */
package dev.dalmetec.ttmodern;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class KamiStartupConfig {
    static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue FORCE_ENABLED;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("general");
        FORCE_ENABLED = builder
                .comment("Build164 general.kami.forceenabled; registry-affecting setting, applied on application startup.")
                .define("kami.forceenabled", true);
        builder.pop();
        SPEC = builder.build();
    }

    static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.STARTUP, SPEC);
        // Fails fast if registering did not load the spec, since enabled() would otherwise report
        // true whatever the file says.
        if (!SPEC.isLoaded())
            throw new IllegalStateException("KAMI startup config must load before registries");
    }

    public static boolean enabled() {
        // Treated as enabled while the config is not loaded.
        return !SPEC.isLoaded() || FORCE_ENABLED.get();
    }
}
