// Stand-in for Minecraft's SingleQuadParticle (not the real class): only what this mod calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** A particle drawn as one camera-facing square of side 2 * quadSize. */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    /** Emits the square's four corners around the interpolated position, relative to the camera. */
    @Override
    public void render(VertexConsumer consumer, Camera camera, float partialTick) {
        Vec3 eye = camera.getPosition();
        float cx = (float) (xo + (x - xo) * partialTick - eye.x);
        float cy = (float) (yo + (y - yo) * partialTick - eye.y);
        float cz = (float) (zo + (z - zo) * partialTick - eye.z);
        float size = getQuadSize(partialTick);
        float[][] corners = {{1, -1, getU1(), getV1()}, {1, 1, getU1(), getV0()}, {-1, 1, getU0(), getV0()}, {-1, -1, getU0(), getV1()}};
        int light = getLightColor(partialTick);
        for (float[] corner : corners) {
            // The quad faces the camera with no roll in this stub, while Minecraft also turns it
            // by the particle's interpolated roll angle.
            Vector3f at = new Vector3f(corner[0], corner[1], 0).rotate(camera.rotation()).mul(size).add(cx, cy, cz);
            consumer.addVertex(at.x(), at.y(), at.z()).setUv(corner[2], corner[3]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
