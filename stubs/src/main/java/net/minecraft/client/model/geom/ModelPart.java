// Stand-in for Minecraft's ModelPart (not the real class): only what this mod calls.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

/** A baked model part: boxes, a pose (offset in 1/16 blocks, rotation in radians) and named children. */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = yScale = zScale = 1.0F;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** One box; corners in 1/16 blocks relative to its part. */
    public static final class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Cube(int u, int v, float x, float y, float z, float width, float height, float depth,
                float growX, float growY, float growZ, boolean mirror, float textureWidth, float textureHeight) {
            // Only the grown corners are kept; u, v, mirror and the texture size are ignored,
            // whereas Minecraft builds textured, optionally mirrored faces from them.
            minX = x - growX;
            minY = y - growY;
            minZ = z - growZ;
            maxX = x + width + growX;
            maxY = y + height + growY;
            maxZ = z + depth + growZ;
        }
    }
}
