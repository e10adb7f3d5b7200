// Stand-in for Minecraft's MobSpawnType (not the real class): only what this mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWNER,
    SPAWN_EGG,
    COMMAND,
    MOB_SUMMONED,
    EVENT
}
