// Stand-in for Minecraft's Font (not the real class): only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Text metrics of a fixed-width font: every character is 6 pixels wide and a line 9 pixels high. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
