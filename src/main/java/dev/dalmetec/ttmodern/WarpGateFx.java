package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Client sparkles around a warp gate traveller, shown when the integrated server teleports. */
final class WarpGateFx {
    /** Sparkles tried so far, counted on the client thread whether or not they could be shown. */
    static int attempted;

    /**
     * Queues 20 sparkles scattered within a player-sized box around the point; they appear only
     * in an integrated world whose client is in the given dimension.
     */
    static void emit(ResourceKey<Level> dimension, Vec3 point) {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            for (int i = 0; i < 20; i++) {
                attempted++;
                if (mc.getSingleplayerServer() == null || mc.level == null || mc.level.dimension() != dimension) continue;
                mc.particleEngine.add(new Sparkle(mc.level, point.add((mc.level.random.nextDouble() - 0.5) * 0.6,
                        mc.level.random.nextDouble() * 1.8, (mc.level.random.nextDouble() - 0.5) * 0.6)));
            }
        });
    }

    /** A violet mote that rises slowly for 20 updates and then disappears. */
    static final class Sparkle extends SummonFx.Homing {
        Sparkle(ClientLevel level, Vec3 point) {
            super(level, point, point);
            xd = 0;
            yd = 0.02;
            zd = 0;
            quadSize *= 3;
            rCol = 0.6f;
            gCol = 0.2f;
            bCol = 1.0f;
            lifetime = 20;
            hasPhysics = false;
        }

        @Override public void tick() {
            xo = x;
            yo = y;
            zo = z;
            if (age++ >= lifetime) remove();
            y += yd;
        }

        @Override public ParticleRenderType getRenderType() { return SummonFx.TRANSLUCENT; }

        @Override public void render(VertexConsumer out, Camera camera, float partialTicks) {
            float vOffset = (age % 4) / 16f;
            quad(out, camera, partialTicks, quadSize, vOffset, vOffset + 0.0624375f, 0.25f, 0.3124375f, 1f - (float) age / lifetime);
        }

        /** Checks a fresh sparkle: no physics, rises 0.02 per update, alive through 20, gone at 21. */
        static void audit(ClientLevel level) {
            Sparkle particle = new Sparkle(level, new Vec3(1, 2, 3));
            if (particle.hasPhysics || particle.lifetime != 20) throw new IllegalStateException("warp sparkle properties");
            particle.tick();
            if (Math.abs(particle.y - 2.02) > 1.0E-12 || particle.x != 1 || particle.z != 3)
                throw new IllegalStateException("warp sparkle rise");
            for (int i = 0; i < 19; i++) particle.tick();
            if (!particle.isAlive()) throw new IllegalStateException("warp sparkle ends early");
            particle.tick();
            if (particle.isAlive()) throw new IllegalStateException("warp sparkle outlives its lifetime");
        }
    }
}
