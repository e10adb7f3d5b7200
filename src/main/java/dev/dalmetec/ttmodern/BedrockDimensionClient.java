/*
 * Client sky settings for the dimension keyed by BedrockPortal.DIMENSION, registered when
 * dimension effects are collected: no clouds, no sky and a constant fog colour.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

@EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BedrockDimensionClient extends DimensionSpecialEffects {
    public BedrockDimensionClient() {
        // A NaN cloud level turns off cloud rendering and SkyType.NONE draws no sky; the last two
        // flags leave the lightmap and ambient light unforced.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }
    @Override public Vec3 getBrightnessDependentFogColor(Vec3 color, float brightness) {
        // Ignores both the input colour and the brightness, so fog stays this one colour at every
        // time of day.
        return new Vec3(0.0941176563501358, 0.0752941220998764, 0.0941176563501358);
    }
    @Override public boolean isFoggyAt(int x, int z) { return false; }

    @SubscribeEvent
    public static void register(RegisterDimensionSpecialEffectsEvent event) {
        event.register(BedrockPortal.DIMENSION.location(), new BedrockDimensionClient());
    }
}
