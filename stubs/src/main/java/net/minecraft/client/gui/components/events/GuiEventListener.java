// Stand-in for Minecraft's GuiEventListener (not the real interface): only what this mod calls.
package net.minecraft.client.gui.components.events;

/** Mouse and keyboard input; each handler returns true when it used the event. */
public interface GuiEventListener {

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    void setFocused(boolean focused);
}
