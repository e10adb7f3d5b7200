/*
 * Recipe and data condition that passes only while the bedrock config flag is on; its class also
 * holds the serializer registrations for this condition and the kami one. init must be called with
 * the mod event bus for those registrations to reach the condition serializer registry.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public record BedrockDimensionCondition() implements ICondition {
    /**
     * A unit codec, since the condition has no fields and its JSON needs only the type.
     */
    public static final MapCodec<BedrockDimensionCondition> CODEC = MapCodec.unit(new BedrockDimensionCondition());
    private static final DeferredRegister<MapCodec<? extends ICondition>> REGISTER =
            DeferredRegister.create(NeoForgeRegistries.CONDITION_SERIALIZERS, "ttinkerer");

    static {
        // Runs in the static initializer, so both entries exist before init hands REGISTER to the
        // bus.
        REGISTER.register("bedrock_enabled", () -> CODEC);
        REGISTER.register("kami_enabled", () -> KamiEnabledCondition.CODEC);
    }

    static void init(IEventBus bus) { REGISTER.register(bus); }
    public static boolean enabled() { return TinkererConfig.bedrockEnabled(); }
    /**
     * Reads the config on each call and ignores the context.
     */
    @Override public boolean test(IContext context) { return enabled(); }
    @Override public MapCodec<? extends ICondition> codec() { return CODEC; }
}
