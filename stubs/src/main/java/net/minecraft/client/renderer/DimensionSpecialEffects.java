// Stand-in for Minecraft's DimensionSpecialEffects (not the real class): only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.DimensionSpecialEffectsManager;

/** A dimension's sky, cloud and fog behaviour, chosen by the dimension type's effects id. */
public abstract class DimensionSpecialEffects {
    private final float cloudLevel;
    private final SkyType skyType;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
            boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.skyType = skyType;
    }

    /** The effects registered for the type's effects id, or the overworld's. */
    public static DimensionSpecialEffects forType(DimensionType type) {
        return DimensionSpecialEffectsManager.getForType(type.effectsLocation());
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 color, float brightness);

    public abstract boolean isFoggyAt(int x, int z);

    public float getCloudHeight() {
        return cloudLevel;
    }

    public SkyType skyType() {
        return skyType;
    }

    public enum SkyType {
        NONE,
        NORMAL,
        END
    }

    /** The surface world: clouds at 192, a normal sky, fog colour scaled by brightness. */
    public static class OverworldEffects extends DimensionSpecialEffects {
        public OverworldEffects() {
            super(192.0F, true, SkyType.NORMAL, false, false);
        }

        @Override
        public Vec3 getBrightnessDependentFogColor(Vec3 color, float brightness) {
            return color.scale(brightness);
        }

        @Override
        public boolean isFoggyAt(int x, int z) {
            return false;
        }
    }
}
