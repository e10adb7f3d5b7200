// Stand-in for Minecraft's StreamMemberEncoder (not the real interface): a value that writes itself.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
