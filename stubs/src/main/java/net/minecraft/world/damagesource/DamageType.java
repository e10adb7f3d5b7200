// Stand-in for Minecraft's DamageType (not the real class): only what this mod calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
