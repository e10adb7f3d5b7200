// Stand-in for Minecraft's SpawnGroupData (not the real class): the marker handed between finalizeSpawn calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
