// Stand-in for Minecraft's Options (not the real class): only what this mod calls.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

/** The client's settings and key bindings. */
public class Options {
    public boolean hideGui;
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping keyUse = new KeyMapping("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);

    public OptionInstance<GraphicsStatus> graphicsMode() {
        return graphicsMode;
    }

    public OptionInstance<Double> gamma() {
        return gamma;
    }
}
