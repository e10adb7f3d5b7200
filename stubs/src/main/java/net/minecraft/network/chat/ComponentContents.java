// Stand-in for Minecraft's ComponentContents (not the real interface): the own text of a component.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** This part's text, without siblings. */
    String text();
}
