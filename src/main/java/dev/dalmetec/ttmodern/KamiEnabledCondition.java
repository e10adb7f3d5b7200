/*
 * A loading condition that passes exactly when the KAMI startup config is enabled; the record has
 * no fields, so a unit codec always supplies the same instance.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;

public record KamiEnabledCondition() implements ICondition {
    public static final MapCodec<KamiEnabledCondition> CODEC = MapCodec.unit(new KamiEnabledCondition());

    @Override
    public boolean test(IContext context) {
        return KamiStartupConfig.enabled();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
