// Stand-in for Minecraft's TextureAtlasSprite (not the real class): only what this mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite in an atlas. Each sprite spans the whole 0..1 texture range, since nothing is stitched. */
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
    }

    public SpriteContents contents() {
        return contents;
    }

    public float getU0() {
        return 0.0F;
    }

    public float getU1() {
        return 1.0F;
    }

    public float getV0() {
        return 0.0F;
    }

    public float getV1() {
        return 1.0F;
    }

    /** u as a fraction 0..1 across the sprite. */
    public float getU(float fraction) {
        return getU0() + (getU1() - getU0()) * fraction;
    }

    public float getV(float fraction) {
        return getV0() + (getV1() - getV0()) * fraction;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + contents.name() + " in " + atlasLocation + "}";
    }
}
