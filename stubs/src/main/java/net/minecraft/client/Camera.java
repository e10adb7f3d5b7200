// Stand-in for Minecraft's Camera (not the real class): only what this mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The viewpoint: at the eyes of the entity it follows, facing where the entity looks. */
public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.position = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYRot()), (float) -Math.toRadians(entity.getXRot()), 0.0F);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
