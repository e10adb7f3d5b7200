// Stand-in for Minecraft's ShaderInstance (not the real class): only what this mod calls.
package net.minecraft.client.renderer;

/** A named shader program; there is no GL, so only the name is kept. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }
}
