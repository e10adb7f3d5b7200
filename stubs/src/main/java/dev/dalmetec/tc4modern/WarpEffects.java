// Stand-in for the base mod's WarpEffects (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;

/** The warp effects. */
public final class WarpEffects {
    public static final DeferredHolder<MobEffect, MobEffect> SUN_SCORNED = TC4Modern.EFFECTS.register("sun_scorned",
            () -> new WarpEffect(MobEffectCategory.HARMFUL, 0xF5D21E));
    public static final DeferredHolder<MobEffect, MobEffect> UNNATURAL_HUNGER = TC4Modern.EFFECTS.register("unnatural_hunger",
            () -> new WarpEffect(MobEffectCategory.HARMFUL, 0x4E8A1A));
    public static final DeferredHolder<MobEffect, MobEffect> WARP_WARD = TC4Modern.EFFECTS.register("warp_ward",
            () -> new WarpEffect(MobEffectCategory.HARMFUL, 0xD4C9F0));

    private WarpEffects() {}

    static void init() {}

    static final class WarpEffect extends MobEffect {
        WarpEffect(MobEffectCategory category, int color) { super(category, color); }
    }
}
