// Stand-in for Minecraft's Overlay (not the real class): only what this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

/** Something drawn over everything, such as the loading overlay. */
public abstract class Overlay implements Renderable {
}
