// Stand-in for Minecraft's LargeSmokeParticle (not the real class): only what this mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

/** A dark grey, slowly rising smoke puff, 2.5 times the size of a plain particle, living 40 ticks. */
public class LargeSmokeParticle extends TextureSheetParticle {
    protected LargeSmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        setColor(0.2F, 0.2F, 0.2F);
        quadSize *= 2.5F;
        gravity = -0.1F;
        lifetime = 40;
        if (sprites != null) setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xd, double yd, double zd) {
            return new LargeSmokeParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
