// Stand-in for Minecraft's StreamDecoder (not the real interface).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
