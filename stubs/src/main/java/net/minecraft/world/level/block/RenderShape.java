// Stand-in for Minecraft's RenderShape (not the real class): only what this mod calls.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
