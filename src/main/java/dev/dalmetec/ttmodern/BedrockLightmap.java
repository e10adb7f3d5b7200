/*
 * Computes client lightmap colors from light levels and world state. A client tick handler keeps a
 * random-walk flicker value that decays each tick. color folds block light, sky light, sky
 * darkness, flicker, darkening, night vision and gamma into one packed texel. nativeColor reads
 * those inputs from the current player, level and options and passes in the shared flicker.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
public final class BedrockLightmap {
    static float flicker;
    static float unused;

    @SubscribeEvent public static void tick(ClientTickEvent.Post event) {
        // The step is the difference of two randoms times two more, so it lies in (-1, 1); with
        // the 0.9 decay below, flicker cannot grow past about 9 in magnitude.
        flicker = (float) (flicker + (Math.random() - Math.random()) * Math.random() * Math.random());
        unused = (float) (unused + (Math.random() - Math.random()) * Math.random() * Math.random());
        flicker = (float) (flicker * 0.9);
        unused = (float) (unused * 0.9);
    }

    static float brightness(int l) {
        float wB = 12.0F;
        // Float division, so l = 0 gives wI = 12 and l = 15 gives 11; tracing through,
        // brightness(0) is about 15.27 and brightness(15) about 15.24.
        float wI = 12.0F - l / 15.0F;
        float x = (1.0F - wI) / (wI * 3.0F + 1.0F);
        return x * (1.0F - wB) + wB;
    }

    /**
     * Computes one lightmap texel and packs it as opaque ABGR.
     */
    public static int color(int light, int skyLight, float skyDarkness, float flicker, float darken, float nightVision,
            float gamma, boolean lightning) {
        // Sky contribution shrinks with skyDarkness but keeps a 5% floor; during a sky flash the
        // next line uses full, unscaled sky brightness.
        float x = brightness(skyLight) * (skyDarkness * 0.95F + 0.05F);
        if (lightning) x = brightness(skyLight);
        // Block light is scaled by 1.5 plus a tenth of the current flicker, so flicker 1 gives a
        // factor of 1.6.
        float tc = brightness(light) * (flicker * 0.1F + 1.5F);

        float r = x * (skyDarkness * 0.65F + 0.35F) + tc;
        float g = x * (skyDarkness * 0.65F + 0.35F) + tc * ((tc * 0.6F + 0.4F) * 0.6F + 0.4F);
        float b = x + tc * (tc * tc * 0.6F + 0.4F);
        // Maps a channel in [0, 1] onto [0.03, 0.99].
        r = r * 0.96F + 0.03F;
        g = g * 0.96F + 0.03F;
        b = b * 0.96F + 0.03F;

        // Blends each channel toward 70% (red) or 60% (green, blue) of itself in proportion to
        // darken.
        if (darken > 0.0F) {
            r = r * (1.0F - darken) + r * 0.7F * darken;
            g = g * (1.0F - darken) + g * 0.6F * darken;
            b = b * (1.0F - darken) + b * 0.6F * darken;
        }
        if (nightVision > 0.0F) {
            // s ends as the smallest reciprocal, which is 1 over the largest channel, so scaling
            // by s brings the brightest channel to exactly 1 and night vision blends toward that.
            float s = 1.0F / r;
            if (s > 1.0F / g) s = 1.0F / g;
            if (s > 1.0F / b) s = 1.0F / b;
            r = r * (1.0F - nightVision) + r * s * nightVision;
            g = g * (1.0F - nightVision) + g * s * nightVision;
            b = b * (1.0F - nightVision) + b * s * nightVision;
        }
        // Capping at 1 keeps 1 - r non-negative for the curve below.
        r = Math.min(1.0F, r);
        g = Math.min(1.0F, g);
        b = Math.min(1.0F, b);

        float rn = 1.0F - r, gn = 1.0F - g, bn = 1.0F - b;
        // The curve 1 - (1 - c)^4 lifts dark values; for example r = 0.5 gives 0.9375, and gamma
        // blends between the raw and curved value.
        rn = 1.0F - rn * rn * rn * rn;
        gn = 1.0F - gn * gn * gn * gn;
        bn = 1.0F - bn * bn * bn * bn;
        r = r * (1.0F - gamma) + rn * gamma;
        g = g * (1.0F - gamma) + gn * gamma;
        b = b * (1.0F - gamma) + bn * gamma;

        int ir = (int) (Mth.clamp(r * 0.96F + 0.03F, 0.0F, 1.0F) * 255.0F);
        int ig = (int) (Mth.clamp(g * 0.96F + 0.03F, 0.0F, 1.0F) * 255.0F);
        int ib = (int) (Mth.clamp(b * 0.96F + 0.03F, 0.0F, 1.0F) * 255.0F);
        // Alpha is forced to 0xff, with red in the lowest byte and blue in bits 16-23.
        return 0xff000000 | (ib << 16) | (ig << 8) | ir;
    }

    /**
     * Dereferences mc.player and mc.level, so both must be loaded; sky darkness is always sampled
     * at partial tick 1.0, and any positive flash time counts as lightning.
     */
    public static int nativeColor(Minecraft mc, int light, int skyLight, float partial) {
        float nightVision = mc.player.hasEffect(MobEffects.NIGHT_VISION)
                ? GameRenderer.getNightVisionScale(mc.player, partial) : 0.0F;
        return color(light, skyLight, mc.level.getSkyDarken(1.0F), flicker,
                mc.gameRenderer.getDarkenWorldAmount(partial), nightVision, mc.options.gamma().get().floatValue(),
                mc.level.getSkyFlashTime() > 0);
    }

}
