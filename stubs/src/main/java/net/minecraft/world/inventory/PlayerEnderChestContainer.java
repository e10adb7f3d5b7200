// Stand-in for Minecraft's PlayerEnderChestContainer (not the real class): only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** A player's own 27-slot ender chest storage. */
public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() { super(27); }
}
