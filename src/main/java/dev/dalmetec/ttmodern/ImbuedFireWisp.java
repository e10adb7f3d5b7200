/*
 * A small red client particle that falls under gravity, shrinks to nothing over a randomized life
 * of 36 to 51 ticks and draws with additive blending through one shared render type. spawn adds
 * one when a client level exists; audit pushes one effect payload through the payload handler and
 * checks that exactly one new wisp appears with the expected color, size, lifetime and motion,
 * throwing IllegalStateException on the first mismatch.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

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
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class ImbuedFireWisp extends Particle {
    private final float size;

    public ImbuedFireWisp(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.xd = 0.0;
        this.yd = 0.0;
        this.zd = 0.0;
        this.hasPhysics = false;
        // nextFloat is in [0, 1), so size runs from 0.1 up to but not including 0.2.
        this.size = (this.random.nextFloat() * 0.5F + 0.5F) * 2.0F * 0.1F;
        // The divisor lies in [0.7, 1.0), giving lifetimes from 36 up to (int)(36/0.7)=51.
        this.lifetime = (int) (36.0 / (Math.random() * 0.3 + 0.7));
        this.rCol = 0.7F + level.random.nextFloat() * 0.3F;
        this.gCol = this.bCol = 0.2F;
        setSize(0.1F, 0.1F);

        // Wisps spawned beyond the render distance die immediately.
        Minecraft mc = Minecraft.getInstance();
        Entity cam = mc.getCameraEntity();
        // Compared as squared distances, 25 blocks on fast graphics and 50 otherwise; lifetime 0
        // makes the first tick remove the wisp.
        if (cam != null && cam.distanceToSqr(x, y, z) > Math.pow(mc.options.graphicsMode().get() == GraphicsStatus.FAST ? 25.0 : 50.0, 2.0)) {
            this.lifetime = 0;
        }
    }

    /**
     * One shared instance puts every wisp under the same render type; depth writes are off so
     * overlapping translucent wisps don't hide one another, while the depth test still applies.
     */
    static final ParticleRenderType ADDITIVE = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(515);
            RenderSystem.setShader(GameRenderer::getParticleShader);
            RenderSystem.setShaderTexture(0, ResourceLocation.fromNamespaceAndPath("tc4modern", "textures/misc/particles.png"));
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(770, 1);
            RenderSystem.depthMask(false);
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }
    };

    @Override
    public ParticleRenderType getRenderType() {
        return ADDITIVE;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        if (this.age++ >= this.lifetime) {
            remove();
        }
        // Gravity comes before the move and friction after it: from yd 0 the first tick moves down
        // 0.04 and leaves yd at -0.0392, the sequence audit checks.
        this.yd -= 0.04;
        move(this.xd, this.yd, this.zd);
        this.xd *= 0.98F;
        this.yd *= 0.98F;
        this.zd *= 0.98F;
    }

    @Override
    public void render(VertexConsumer vertex, Camera camera, float partialTick) {
        // Half the size, scaled by remaining life: size 0.2, lifetime 40, age 20 gives 0.05;
        // Math.max keeps a zero lifetime from dividing by zero.
        float radius = this.size * (this.lifetime - this.age) / Math.max(1, this.lifetime) * 0.5F;
        Vec3 cam = camera.getPosition();
        float cx = (float) (this.xo + (this.x - this.xo) * partialTick - cam.x);
        float cy = (float) (this.yo + (this.y - this.yo) * partialTick - cam.y);
        float cz = (float) (this.zo + (this.z - this.zo) * partialTick - cam.z);
        // Rows are x and y corner offsets followed by u and v; rotating by the camera rotation
        // keeps the quad facing the viewer.
        float[][] corners = {{-1, -1, 0.125F, 1}, {1, -1, 0, 1}, {1, 1, 0, 0.875F}, {-1, 1, 0.125F, 0.875F}};
        for (float[] corner : corners) {
            Vector3f offset = new Vector3f(corner[0] * radius, corner[1] * radius, 0.0F).rotate(camera.rotation());
            vertex.addVertex(cx + offset.x, cy + offset.y, cz + offset.z)
                    .setUv(corner[2], corner[3]).setColor(this.rCol, this.gCol, this.bCol, 0.5F).setLight(240);
        }
    }

    public static void spawn(double x, double y, double z) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            mc.particleEngine.add(new ImbuedFireWisp(mc.level, x, y, z));
        }
    }

    static void audit(Minecraft mc) {
        // Matches particles by reference; ticking first moves already queued particles into the
        // engine so they land in the snapshot rather than counting as new.
        Set<Particle> before = Collections.newSetFromMap(new IdentityHashMap<>());
        mc.particleEngine.tick();
        mc.particleEngine.iterateParticles(before::add);
        Vec3 pos = mc.player.position();
        InfusionFxInvoker.handle(new InfusionContent.FxPayload(171, pos.x, pos.y + 1.0, pos.z, 0.0, 0.0, 0.0, 0));
        // Brings the wisp queued by the handler into the engine before the diff.
        mc.particleEngine.tick();

        ArrayList<ImbuedFireWisp> spawned = new ArrayList<>();
        mc.particleEngine.iterateParticles(particle -> {
            if (!before.contains(particle) && particle instanceof ImbuedFireWisp wisp) {
                spawned.add(wisp);
            }
        });
        if (spawned.size() != 1) {
            throw new IllegalStateException("TT fire wisp packet did not create exactly one native particle");
        }
        ImbuedFireWisp wisp = spawned.getFirst();
        if (wisp.lifetime < 36 || wisp.lifetime > 51 || wisp.hasPhysics
                || wisp.rCol < 0.7 || wisp.rCol > 1.0F || wisp.gCol != 0.2F || wisp.bCol != 0.2F
                || wisp.size < 0.1F || wisp.size > 0.2F) {
            throw new IllegalStateException("TT fire wisp original properties");
        }
        double startY = wisp.y;
        double velocity = wisp.yd;
        wisp.tick();
        if (Math.abs(wisp.y - startY - (velocity - 0.04)) > 0.0000001
                || Math.abs(wisp.yd - (velocity - 0.04) * 0.98F) > 0.0000001) {
            throw new IllegalStateException("TT fire wisp gravity/friction");
        }
        // Sixty more ticks pass the longest possible lifetime of 51, so the wisp must be gone.
        for (int i = 0; i < 60; i++) {
            wisp.tick();
        }
        if (wisp.isAlive()) {
            throw new IllegalStateException("TT fire wisp lifetime");
        }
        System.out.println("TT IMBUED FIRE CLIENT AUDIT: ALL PASS "
                + "(native packet particle,count,color/scale,lifetime,gravity/friction,noclip)");
    }
}
