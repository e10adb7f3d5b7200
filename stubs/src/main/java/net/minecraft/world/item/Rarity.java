// Stand-in for Minecraft's Rarity (not the real class): only what this mod calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC;

    public static final com.mojang.serialization.Codec<Rarity> CODEC = com.mojang.serialization.Codec.STRING.xmap(
            name -> valueOf(name.toUpperCase(java.util.Locale.ROOT)), rarity -> rarity.name().toLowerCase(java.util.Locale.ROOT));
}
