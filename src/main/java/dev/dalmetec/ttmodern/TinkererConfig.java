/*
 * Builds one NeoForge config spec in the static initializer: four feature toggles, a legacy
 * dimension id, an ore density and an ore blacklist. Each accessor reads the configured value once
 * SPEC is loaded. Before that it falls back to the same defaults the spec declares, so code that
 * runs before the config file is read sees enabled features, density 1 and a blacklist of just
 * "oreFirestone".
 */
package dev.dalmetec.ttmodern;

import java.util.List;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TinkererConfig {
    static final ModConfigSpec SPEC;
    static final ModConfigSpec.BooleanValue SURVIVAL_SHARE_TOME;
    static final ModConfigSpec.BooleanValue ENABLE_FIRE;
    static final ModConfigSpec.BooleanValue ENABLE_CAKE;
    static final ModConfigSpec.BooleanValue ENABLE_FLIGHT;
    static final ModConfigSpec.IntValue BEDROCK_DIMENSION_ID;
    static final ModConfigSpec.IntValue ORE_DENSITY;
    static final ModConfigSpec.ConfigValue<List<? extends String>> ORE_BLACKLIST;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        SURVIVAL_SHARE_TOME = b.comment("Build 164: allow crafting the Tome of Knowledge Sharing in survival.")
                .define("enableSurvivalShareTome", true);
        ENABLE_FIRE = b.comment("Build 164: enable infused fire transformations and spread.")
                .define("enableFire", true);
        ENABLE_CAKE = b.comment("Build 164: Aer fire may transform source water into cake.")
                .define("enableCake", true);
        ENABLE_FLIGHT = b.comment("Build 164: allow awakened ichorcloth chestplate flight.")
                .define("enableFlight", true);
        BEDROCK_DIMENSION_ID = b.comment("Legacy Bedrock dimension id; 0 disables portal access. Modern key: ttinkerer:bedrock.")
                .defineInRange("bedrockDimensionID", -19, Integer.MIN_VALUE, Integer.MAX_VALUE);
        ORE_DENSITY = b.comment("Build 164 vertical ore clusters per chunk (200 vein attempts per cluster).")
                .defineInRange("bedrockOreDensity", 1, 0, Integer.MAX_VALUE);
        ORE_BLACKLIST = b.comment("Original OreDictionary names excluded from Bedrock generation.")
                .defineListAllowEmpty("bedrockOreBlacklist", List.of("oreFirestone"),
                        () -> "oreFirestone", v -> v instanceof String);
        SPEC = b.build();
    }

    /**
     * Returns true only when KamiStartupConfig.enabled() is true. Before the config loads it
     * treats the dimension as on, which matches the non-zero default of -19.
     */
    static boolean bedrockEnabled() {
        return KamiStartupConfig.enabled()
                && (!SPEC.isLoaded() || BEDROCK_DIMENSION_ID.get() != 0);
    }

    static int oreDensity() {
        return SPEC.isLoaded() ? ORE_DENSITY.get() : 1;
    }

    static Set<String> oreBlacklist() {
        // Set.copyOf drops duplicate names. For example, ["a","a"] becomes a set of one element.
        return SPEC.isLoaded() ? Set.copyOf(ORE_BLACKLIST.get()) : Set.of("oreFirestone");
    }

    static boolean flightEnabled() {
        return !SPEC.isLoaded() || ENABLE_FLIGHT.get();
    }

    public static boolean fireEnabled() {
        return !SPEC.isLoaded() || ENABLE_FIRE.get();
    }

    static boolean cakeEnabled() {
        return !SPEC.isLoaded() || ENABLE_CAKE.get();
    }

    static boolean survivalShareTome() {
        return !SPEC.isLoaded() || SURVIVAL_SHARE_TOME.get();
    }
}
