// Stand-in for Minecraft's ItemTransform (not the real class): only what this mod calls.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A display transform: rotation in degrees, translation in blocks, scale. */
public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));

    public final Vector3f rotation;
    public final Vector3f translation;
    public final Vector3f scale;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = new Vector3f(rotation);
        this.translation = new Vector3f(translation);
        this.scale = new Vector3f(scale);
    }

    /** Translates, rotates X then Y then Z, and scales; a left hand mirrors along x. */
    public void apply(boolean leftHand, PoseStack pose) {
        if (this == NO_TRANSFORM) return;
        float mirror = leftHand ? -1.0F : 1.0F;
        pose.translate(mirror * translation.x(), translation.y(), translation.z());
        pose.mulPose(new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x()),
                (float) Math.toRadians(mirror * rotation.y()), (float) Math.toRadians(mirror * rotation.z())));
        pose.scale(scale.x(), scale.y(), scale.z());
    }
}
