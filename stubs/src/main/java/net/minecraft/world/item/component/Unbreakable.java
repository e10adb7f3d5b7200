// Stand-in for Minecraft's Unbreakable (not the real class): only what this mod calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Marks a stack as never taking damage; the flag only controls the tooltip line. */
public record Unbreakable(boolean showInTooltip) {
    public static final Codec<Unbreakable> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(Unbreakable::showInTooltip)).apply(i, Unbreakable::new));
}
