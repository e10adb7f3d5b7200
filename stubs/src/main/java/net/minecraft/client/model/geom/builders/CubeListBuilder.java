// Stand-in for Minecraft's CubeListBuilder (not the real class): only what this mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Collects boxes for one model part; each box takes the current texture offset and mirror flag. */
public class CubeListBuilder {
    private final List<Box> boxes = new ArrayList<>();
    private int u;
    private int v;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
        boxes.add(new Box(u, v, x, y, z, width, height, depth, grow, mirror));
        return this;
    }

    /**
     * Turns the boxes directly into cubes. In Minecraft the builder instead hands out cube
     * definitions through getCubes, and each definition bakes itself.
     */
    List<ModelPart.Cube> bake(int textureWidth, int textureHeight) {
        List<ModelPart.Cube> cubes = new ArrayList<>();
        for (Box box : boxes) {
            cubes.add(new ModelPart.Cube(box.u, box.v, box.x, box.y, box.z, box.width, box.height, box.depth,
                    box.grow.growX, box.grow.growY, box.grow.growZ, box.mirror, textureWidth, textureHeight));
        }
        return cubes;
    }

    private record Box(int u, int v, float x, float y, float z, float width, float height, float depth,
            CubeDeformation grow, boolean mirror) {
    }
}
