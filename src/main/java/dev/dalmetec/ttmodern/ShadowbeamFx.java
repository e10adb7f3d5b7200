/*
 * Client-side particle effect for the shadow beam: emit turns a list of trail points into
 * short-lived dark sparkles, and audit checks the settings and timing of a freshly built sparkle.
 * emit hands its work to the client thread, and emitted counts every sparkle added there. Sparkle
 * builds on SummonFx's homing particle and uses its translucent render type, but stands still
 * apart from a steady rise.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class ShadowbeamFx {
    /**
     * Incremented only inside the task queued by emit, so only on the client thread.
     */
    static int emitted;

    static void emit(ResourceKey<Level> dimension, List<Vec3> trail) {
        Minecraft mc = Minecraft.getInstance();
        // The checks run inside the queued task, so they see client state as it is when the task
        // executes. Points are dropped when no integrated server is running, no level is loaded or
        // the level is in another dimension.
        mc.execute(() -> {
            if (mc.getSingleplayerServer() == null || mc.level == null ||
                    mc.level.dimension() != dimension) return;
            for (Vec3 point : trail) {
                mc.particleEngine.add(new Sparkle(mc.level, point));
                emitted++;
            }
        });
    }

    static void audit(ClientLevel level) {
        Sparkle.audit(level);
    }

    static final class Sparkle extends SummonFx.Homing {
        Sparkle(ClientLevel level, Vec3 point) {
            super(level, point, point);
            xd = 0;
            yd = 0;
            zd = 0;
            quadSize *= 4;
            rCol = 0.001f;
            gCol = 0.001f;
            bCol = 0.001f;
            lifetime = 5;
            hasPhysics = false;
            setSize(0.01f, 0.01f);
        }

        @Override
        public void tick() {
            xo = x;
            yo = y;
            zo = z;
            // The age check comes before the move, so the tick that removes the sparkle still
            // moves it once more.
            if (age++ >= lifetime) remove();
            // Negative gravity: the sparkle drifts upward each tick.
            yd -= -0.027999999523162844;
            x += xd;
            // With yd starting at 0, the first tick lifts y by about 0.028 and the second by about
            // 0.056, so the rise speeds up with no drag.
            y += yd;
            z += zd;
        }

        @Override
        public ParticleRenderType getRenderType() {
            return SummonFx.TRANSLUCENT;
        }

        @Override
        public void render(VertexConsumer out, Camera camera, float partialTicks) {
            // Cycles through four steps of 1/16 as the sparkle ages: age 0 gives 0.0625, age 2
            // gives 0.1875 and age 3 wraps to 0. The other pair of bounds stays fixed at 0.25 to
            // 0.3124375.
            float vOffset = ((1 + age) % 4) / 16f;
            quad(out, camera, partialTicks, quadSize, vOffset, vOffset + 0.0624375f,
                    0.25f, 0.3124375f, 1f);
        }
        static void audit(ClientLevel level) {
            // A test sparkle at (1, 2, 3) must have no physics, lifetime 5 and a quad size from
            // 0.4 to 0.8. On its first tick it must rise about 0.028 with x and z unchanged.
            Sparkle particle = new Sparkle(level, new Vec3(1, 2, 3));
            if (particle.hasPhysics || particle.lifetime != 5 || particle.quadSize < 0.4f ||
                    particle.quadSize > 0.8f)
                throw new IllegalStateException("original shadow sparkle properties");
            particle.tick();
            if (Math.abs(particle.y - 2.027999999523163) > 1.0E-12 || particle.x != 1 ||
                    particle.z != 3) throw new IllegalStateException("original shadow sparkle gravity/no drag");
            // With lifetime 5, ticks two to five raise age from 1 to 5 and keep the sparkle alive;
            // the sixth tick finds age 5 and removes it.
            for (int i = 0; i < 4; i++) particle.tick();
            if (!particle.isAlive())
                throw new IllegalStateException("original sparkle remains alive through fifth update");
            particle.tick();
            if (particle.isAlive())
                throw new IllegalStateException("original sparkle expires on sixth update");
        }
    }
}
