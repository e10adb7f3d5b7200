// Stand-in for Minecraft's Particle (not the real class): only what this mod calls.
package net.minecraft.client.particle;

import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A client-side effect with a position, velocity, box and lifetime (20 ticks unless set). The default tick ages it,
 * pulls it down by gravity, moves it (colliding with blocks when it has physics) and slows it by
 * friction; it dies when its age passes its lifetime.
 */
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    private AABB bb;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected float bbWidth = 0.2F;
    protected float bbHeight = 0.2F;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = 20;
    }

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    public abstract void render(VertexConsumer consumer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    /**
     * Moves by the offset; with physics the move is first cut short by block collisions, and an
     * axis that was cut loses its velocity.
     */
    public void move(double dx, double dy, double dz) {
        double wantX = dx;
        double wantY = dy;
        double wantZ = dz;
        if (hasPhysics && (dx != 0 || dy != 0 || dz != 0)) {
            Vec3 allowed = Entity.collideBoundingBox(null, new Vec3(dx, dy, dz), getBoundingBox(), level, List.of());
            dx = allowed.x;
            dy = allowed.y;
            dz = allowed.z;
        }
        if (dx != 0 || dy != 0 || dz != 0) {
            setBoundingBox(getBoundingBox().move(dx, dy, dz));
            setLocationFromBoundingbox();
        }
        onGround = wantY != dy && wantY < 0;
        if (wantX != dx) xd = 0;
        if (wantY != dy) yd = 0;
        if (wantZ != dz) zd = 0;
    }

    public void setColor(float red, float green, float blue) {
        rCol = red;
        gCol = green;
        bCol = blue;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Resizes the box about the bottom centre. */
    protected void setSize(float width, float height) {
        if (width != bbWidth || height != bbHeight) {
            bbWidth = width;
            bbHeight = height;
            if (bb != null) {
                double cx = (bb.minX + bb.maxX) / 2.0;
                double cz = (bb.minZ + bb.maxZ) / 2.0;
                setBoundingBox(new AABB(cx - width / 2.0, bb.minY, cz - width / 2.0, cx + width / 2.0, bb.minY + height, cz + width / 2.0));
            }
        }
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float half = bbWidth / 2.0F;
        setBoundingBox(new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half));
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB box) {
        this.bb = box;
    }

    /** Puts the position at the bottom centre of the box. */
    protected void setLocationFromBoundingbox() {
        x = (bb.minX + bb.maxX) / 2.0;
        y = bb.minY;
        z = (bb.minZ + bb.maxZ) / 2.0;
    }

    protected int getLightColor(float partialTick) {
        return 15 << 20 | 15 << 4;
    }
}
