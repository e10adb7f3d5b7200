// Stand-in for Minecraft's TextureManager (not the real class): only what this mod calls.
package net.minecraft.client.renderer.texture;

/** Would upload and bind textures; with no GL there is nothing to hold. */
public class TextureManager {
}
