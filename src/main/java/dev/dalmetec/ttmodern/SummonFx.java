/*
 * Draws client-side trail particles from FxPayload messages such as those the summoning tablet
 * sends. handle snaps both ends to block centres and, if the camera is in range, adds an
 * EssentiaTrail. Each tick a trail is pushed out of solid blocks by pushOut, moves with collision
 * through Homing.move, is damped, then steers toward its target, harder the closer it is,
 * shrinking within two blocks of it. Every trail renders as a camera-facing quad through
 * TRANSLUCENT.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dalmetec.tc4modern.InfusionContent;

import net.minecraft.client.Camera;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SummonFx {
    /**
     * Draws the particle sheet with blending and depth testing but with depth writes off, so
     * overlapping translucent trails do not cut each other out.
     */
    static final ParticleRenderType TRANSLUCENT = new ParticleRenderType() {
        public com.mojang.blaze3d.vertex.BufferBuilder begin(com.mojang.blaze3d.vertex.Tesselator tessellator,
                net.minecraft.client.renderer.texture.TextureManager textures) {
            com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
            com.mojang.blaze3d.systems.RenderSystem.depthFunc(515);
            com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::getParticleShader);
            com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, net.minecraft.resources.ResourceLocation
                    .fromNamespaceAndPath("tc4modern", "textures/misc/particles.png"));
            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            com.mojang.blaze3d.systems.RenderSystem.blendFunc(770, 771);
            com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
            return tessellator.begin(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS,
                    com.mojang.blaze3d.vertex.DefaultVertexFormat.PARTICLE);
        }
    };

    static final class EssentiaTrail extends Homing {
        /**
         * Keeps the starting age as a phase offset for the size pulse in render.
         */
        private final int count;
        private float scale;

        EssentiaTrail(net.minecraft.client.multiplayer.ClientLevel level, Vec3 start, Vec3 target, int age, int color, float scale) {
            super(level, start, target);
            count = age;
            // With age 20 and scale 20, as handle passes, sin(10) is about -0.544, giving a size
            // near 18.9.
            this.scale = (Mth.sin(age / 2F) * .1F + 1) * scale;
            // Lifetime grows with path length: a 5-block path gives 150, so the trail lives
            // between 75 and 224 ticks.
            int distance = Math.max(1, (int) (start.distanceTo(target) * 30));
            lifetime = distance / 2 + random.nextInt(distance);
            xd = Mth.sin(age / 4F) * .015F + random.nextGaussian() * 0.002F;
            yd = 0.1F + Mth.sin(age / 3F) * .01F;
            zd = Mth.sin(age / 2F) * .015F + random.nextGaussian() * 0.002F;
            // Splits the low 24 bits into red, green and blue, then sets each channel randomly
            // between 80% and just under 100% of its value.
            float r = (color >> 16 & 255) / 255F;
            float g = (color >> 8 & 255) / 255F;
            float b = (color & 255) / 255F;
            setColor(r - r * .2F + random.nextFloat() * r * .2F,
                    g - g * .2F + random.nextFloat() * g * .2F,
                    b - b * .2F + random.nextFloat() * b * .2F);
            // Acts as an upward pull: each tick adds 0.01 * 0.2 = 0.002 to yd.
            gravity = .2F;
        }
        public void tick() {
            // The previous position is kept for interpolation in quad.
            xo = x; yo = y; zo = z;
            if (age++ >= lifetime) { remove(); return; }
            yd += .01 * gravity;
            pushOut(true);
            move(xd, yd, zd);
            // Damps each axis by 1.5% and caps it at 0.05; steering runs after this cap, so the
            // next move can exceed it slightly.
            xd = Mth.clamp((float) (xd * .985), -.05F, .05F);
            yd = Mth.clamp((float) (yd * .985), -.05F, .05F);
            zd = Mth.clamp((float) (zd * .985), -.05F, .05F);
            double dx = target.x - x, dy = target.y - y, dz = target.z - z;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance < 2) scale *= .98F;
            if (scale < .2F) { remove(); return; }
            if (distance > 0) {
                // Beyond one block the pull is 0.01 per tick; closer in it grows, e.g. 0.02 at
                // half a block.
                double speed = .01 / Math.min(1, distance);
                xd += dx / distance * speed;
                yd += dy / distance * speed;
                zd += dz / distance * speed;
            }
        }
        public ParticleRenderType getRenderType() { return TRANSLUCENT; }
        public void render(VertexConsumer buffer, Camera camera, float partial) {
            // Pulses the size between 0.75 and 1.25 times, offset by the starting age.
            float effect = Mth.sin((age - count) / 5F) * .25F + 1;
            // Samples one 1/16 cell of the particle sheet at half opacity.
            quad(buffer, camera, partial, .1F * scale * effect, 9F / 16, 10F / 16, 1F / 16, 2F / 16, .5F);
        }
    }

    abstract static class Homing extends TextureSheetParticle {
        final Vec3 target;
        Homing(net.minecraft.client.multiplayer.ClientLevel level, Vec3 start, Vec3 target) {
            super(level, start.x, start.y, start.z);
            this.target = target;
            hasPhysics = true;
        }
        /**
         * Collides only for non-zero moves whose squared length is below 10,000; each axis the
         * collision shortened has its velocity zeroed, and onGround is set only when a downward
         * move was cut.
         */
        public void move(double x, double y, double z) {
            double move = x, originalY = y, moveZ = z;
            if (hasPhysics && (x != 0 || y != 0 || z != 0) && x * x + y * y + z * z < 10_000) {
                Vec3 actual = net.minecraft.world.entity.Entity.collideBoundingBox(null,
                        new Vec3(x, y, z), getBoundingBox(), level, java.util.List.of());
                x = actual.x; y = actual.y; z = actual.z;
            }
            if (x != 0 || y != 0 || z != 0) {
                setBoundingBox(getBoundingBox().move(x, y, z));
                setLocationFromBoundingbox();
            }
            onGround = originalY != y && originalY < 0;
            if (move != x) xd = 0; if (originalY != y) yd = 0; if (moveZ != z) zd = 0;
        }

        /**
         * Returns false unless the particle sits inside the collision bounds of a fluid-free block
         * (with full set, only full-cube blocks count). Otherwise it aims out through the nearest
         * face whose neighbour is not a full block; at local (0.1, 0.5, 0.7) west is 0.1 away, so
         * xd becomes -speed and the other axes get noise. Ties go to the earlier face in the list;
         * if all six neighbours are full, velocity is kept but true is still returned.
         */
        boolean pushOut(boolean full) {
            BlockPos pos = BlockPos.containing(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || !state.getFluidState().isEmpty() || full && !state.isCollisionShapeFullBlock(level, pos))
                return false;
            VoxelShape shape = state.getCollisionShape(level, pos);
            if (shape.isEmpty() || !shape.bounds().move(pos).contains(x, y, z)) return false;
            double bestDistance = 9_999;
            Direction bestFace = null;
            double localX = x - pos.getX(), localY = y - pos.getY(), localZ = z - pos.getZ();
            for (Direction face : new Direction[]{Direction.WEST, Direction.EAST, Direction.DOWN,
                    Direction.UP, Direction.NORTH, Direction.SOUTH}) {
                BlockPos neighbour = pos.relative(face);
                if (level.getBlockState(neighbour).isCollisionShapeFullBlock(level, neighbour)) continue;
                double distance = switch (face) {
                    case WEST -> localX;
                    case EAST -> 1 - localX;
                    case DOWN -> localY;
                    case UP -> 1 - localY;
                    case NORTH -> localZ;
                    case SOUTH -> 1 - localZ;
                };
                if (distance < bestDistance) { bestDistance = distance; bestFace = face; }
            }
            // speed lies in [0.025, 0.075) and noise in (-0.1, 0.1).
            float speed = random.nextFloat() * .05F + .025F;
            float noise = (random.nextFloat() - random.nextFloat()) * .1F;
            if (bestFace != null) {
                xd = bestFace.getAxis() == Direction.Axis.X ? speed * bestFace.getStepX() : noise;
                yd = bestFace.getAxis() == Direction.Axis.Y ? speed * bestFace.getStepY() : noise;
                zd = bestFace.getAxis() == Direction.Axis.Z ? speed * bestFace.getStepZ() : noise;
            }
            return true;
        }

        void quad(VertexConsumer buffer, Camera camera, float partial, float scale,
                  float u0, float u1, float v0, float v1, float alpha) {
            Vec3 eye = camera.getPosition();
            // Interpolates between the last and current tick, relative to the camera position.
            float cx = (float) (Mth.lerp(partial, xo, x) - eye.x);
            float cy = (float) (Mth.lerp(partial, yo, y) - eye.y);
            float cz = (float) (Mth.lerp(partial, zo, z) - eye.z);
            float[][] corners = {{-1,-1,u1,v1}, {-1,1,u1,v0}, {1,1,u0,v0}, {1,-1,u0,v1}};
            for (float[] corner : corners) {
                // Rotating each corner by the camera rotation keeps the quad facing the viewer.
                var pos = new org.joml.Vector3f(-corner[0] * scale, corner[1] * scale, 0).rotate(camera.rotation());
                buffer.addVertex(cx + pos.x, cy + pos.y, cz + pos.z).setUv(corner[2], corner[3])
                        .setColor(rCol, gCol, bCol, alpha).setLight(15_728_880);
            }
        }
    }

    /**
     * Counts every payload handled, including ones dropped for no level or for distance.
     */
    static int received;

    public static void handle(InfusionContent.FxPayload payload) {
        received++;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        Vec3 start = Vec3.atCenterOf(BlockPos.containing(payload.x0(), payload.y0(), payload.z0()));
        Vec3 target = Vec3.atCenterOf(BlockPos.containing(payload.x1(), payload.y1(), payload.z1()));
        var camera = minecraft.getCameraEntity();
        // Range is 32 blocks in fast graphics and 64 otherwise, compared as squared distance; with
        // no camera entity the check is skipped.
        int range = minecraft.options.graphicsMode().get() == GraphicsStatus.FAST ? 32 : 64;
        if (camera == null || camera.distanceToSqr(start) <= range * range)
            minecraft.particleEngine.add(new EssentiaTrail(minecraft.level, start, target, 20, payload.data(), 20));
    }
}
