// Stand-in for the base mod's client NodeConversionBurst (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.Camera;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * A burst particle at a point (its box a 0.01 cube there), living 20 ticks; the scale is its drawn
 * size (drawing does nothing).
 */
public class NodeConversionBurst extends Particle {
    final float scale;

    public NodeConversionBurst(ClientLevel level, double x, double y, double z, float scale) {
        super(level, x, y, z);
        this.lifetime = 20;
        this.scale = scale;
        setSize(0.01F, 0.01F);
    }

    @Override public void render(VertexConsumer consumer, Camera camera, float partial) {}

    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.NO_RENDER; }
}
