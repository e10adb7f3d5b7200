// Stand-in for Minecraft's ParticleEngine (not the real class): only what this mod calls.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;

/**
 * Holds the live particles. Added particles wait in a queue and join the live set at the end of
 * the next tick; each tick updates every live particle and drops the dead ones.
 */
public class ParticleEngine {
    /** Sprite frames are not loaded; particles drawn from this set span the whole texture. */
    private static final SpriteSet NO_SPRITES = new SpriteSet() {
        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return null;
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return null;
        }
    };

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
    private ClientLevel level;

    public ParticleEngine(ClientLevel level, TextureManager textureManager) {
        this.level = level;
        register(ParticleTypes.LARGE_SMOKE, LargeSmokeParticle.Provider::new);
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        clearParticles();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(NO_SPRITES));
    }

    /** Makes the particle for the options with its type's provider and adds it; null when the type has none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null || level == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) add(particle);
        return particle;
    }

    public void add(Particle particle) {
        particlesToAdd.add(particle);
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
            if (!particle.isAlive()) particles.remove(particle);
        }
        while (!particlesToAdd.isEmpty()) particles.add(particlesToAdd.poll());
    }

    public void iterateParticles(Consumer<Particle> consumer) {
        particles.forEach(consumer);
    }

    public void clearParticles() {
        particles.clear();
        particlesToAdd.clear();
    }

    /** Builds a provider from the sprite frames of its particle type. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
