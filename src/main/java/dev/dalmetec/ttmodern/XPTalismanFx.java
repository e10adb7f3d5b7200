/*
 * Turns the talisman's effect payloads into client particles: kind 172 spawns six sparkles around
 * the point, and kind 173 spawns one green Wisp sized by the payload's x1. A Wisp drifts under
 * light gravity and drag, grows and then shrinks over its lifetime, and is dropped at once if the
 * camera is too far away. audit sends a kind-173 payload through the packet-handler path and
 * checks particle count, parameters and expiry.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dalmetec.tc4modern.FociFx;
import dev.dalmetec.tc4modern.InfusionContent;
import dev.dalmetec.ttmodern.mixin.InfusionFxInvoker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.world.phys.Vec3;

/** Client effects of the XP talisman: bottling sparkles and a wisp per absorbed orb. */
public final class XPTalismanFx {
  public static void handle(InfusionContent.FxPayload payload) {
    var mc = Minecraft.getInstance();
    // Without a client level there is no world to add particles to, so the payload is ignored.
    if (mc.level == null) return;
    if (payload.kind() == 172) {
      // Each sparkle is offset by up to half a block on each axis from the payload point.
      for (int i = 0; i < 6; i++)
        FociFx.sparkle(
            payload.x0() + mc.level.random.nextDouble() - 0.5,
            payload.y0() + mc.level.random.nextDouble() - 0.5,
            payload.z0() + mc.level.random.nextDouble() - 0.5,
            3);
    } else if (payload.kind() == 173 && Double.isFinite(payload.x1()) && payload.x1() > 0) {
      // A wisp is made only for a finite, positive x1; the item side sends the orb value divided
      // by 5 there, which becomes the wisp's points.
      mc.particleEngine.add(
          new Wisp(
              mc.level,
              new Vec3(payload.x0(), payload.y0(), payload.z0()),
              (float) payload.x1()));
    }
  }

  static final class Wisp extends SummonFx.Homing {
    final float size;

    Wisp(ClientLevel level, Vec3 source, float points) {
      super(level, source, source);
      // Velocity is zeroed after the super call so the wisp starts at rest.
      xd = yd = zd = 0;
      // Size is points times a factor from 1.0 to 2.0; for points 1.4 that gives 1.4 to 2.8.
      size = (random.nextFloat() * 0.5f + 0.5f) * 2 * points;
      // 36 divided by a factor from 0.7 to 1.0 gives a lifetime of 36 to 51 ticks after
      // truncation.
      lifetime = (int) (36 / (random.nextDouble() * 0.3 + 0.7));
      setColor(0.1f, 0.9f, 0.1f);
      setSize(0.1f, 0.1f);
      var mc = Minecraft.getInstance();
      var eye = mc.getCameraEntity();
      // Farther than 25 blocks (fast graphics) or 50 blocks from the camera entity, the lifetime
      // is zeroed, so the first tick removes the wisp.
      int max = mc.options.graphicsMode().get() == GraphicsStatus.FAST ? 25 : 50;
      if (eye != null && eye.distanceToSqr(source) > max * max) lifetime = 0;
    }

    /**
     * True while the wisp still fits the constructor's ranges and color and keeps collision on;
     * audit checks it for points 1.4.
     */
    boolean originalParameters() {
      return hasPhysics
          && lifetime >= 36
          && lifetime <= 51
          && size >= 1.4f
          && size <= 2.8f
          && rCol == 0.1f
          && gCol == 0.9f
          && bCol == 0.1f;
    }

    @Override
    public ParticleRenderType getRenderType() {
      return ImbuedFireWisp.ADDITIVE;
    }

    @Override
    public void tick() {
      xo = x;
      yo = y;
      zo = z;
      // Removal is flagged once age reaches lifetime, but the rest of this tick still moves the
      // wisp once.
      if (age++ >= lifetime) remove();
      // A slight downward pull, then drag of 0.98 per tick on every axis, with extra 0.7
      // horizontal damping on the ground.
      yd -= 0.0008f;
      pushOut(true);
      move(xd, yd, zd);
      xd *= 0.98f;
      yd *= 0.98f;
      zd *= 0.98f;
      if (onGround) {
        xd *= 0.7f;
        zd *= 0.7f;
      }
    }

    @Override
    public void render(VertexConsumer out, Camera camera, float partial) {
      // d climbs from 0 to 1 over the first half of the lifetime and falls back after it: with
      // lifetime 40, age 10 and age 30 both give 0.5. Math.max avoids division by zero when
      // lifetime is 0 or 1.
      float d = (float) age / Math.max(1, lifetime / 2);
      if (d > 1) d = 2 - d;
      quad(out, camera, partial, size * d * 0.5f, 0, 0.125f, 0.875f, 1, 0.5f);
    }
  }

  /** Test hook. The packet handler calls the same local particle path. */
  static void audit(Minecraft mc) {
    var pos = mc.player.position().add(0, 1, 0);
    // An identity set, so only particle objects that did not exist before count as new.
    Set<Particle> before = Collections.newSetFromMap(new IdentityHashMap<>());
    // Ticking first flushes anything already queued, so it lands in before and is not taken for
    // the new wisp.
    mc.particleEngine.tick();
    mc.particleEngine.iterateParticles(before::add);
    InfusionFxInvoker.handle(new InfusionContent.FxPayload(173, pos.x, pos.y, pos.z, 1.4, 0, 0, 0));
    mc.particleEngine.tick(); // real addParticle queue; the pending list is not iterable
    var added = new ArrayList<Wisp>();
    mc.particleEngine.iterateParticles(
        p -> {
          if (!before.contains(p) && p instanceof Wisp w) added.add(w);
        });
    if (added.size() != 1) throw new IllegalStateException("XP talisman packet particle count");
    var w = added.getFirst();
    if (!w.originalParameters())
      throw new IllegalStateException("XP talisman original RGB wisp parameters");
    // Sixty ticks are more than the longest possible lifetime of 51.
    for (int i = 0; i < 60; i++) w.tick();
    if (w.isAlive()) throw new IllegalStateException("XP talisman wisp expiry");
    System.out.println(
        "TT XP TALISMAN CLIENT FX AUDIT: ALL PASS (packet dispatch, exact count, denomination scale, RGB, collision, lifetime)");
  }
}
