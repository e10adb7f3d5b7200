// Stand-in for Minecraft's CustomData (not the real class): only what this mod calls.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** A free-form compound tag held as a data component; handed out only as copies. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    /** Saved as the compound tag itself (NBT only). */
    @SuppressWarnings("unchecked")
    public static final Codec<CustomData> CODEC = Codec.of(new Codec.Encoder<>() {
        @Override public <T> DataResult<T> encode(DynamicOps<T> ops, CustomData data) {
            return ops.empty() instanceof Tag ? DataResult.success((T) data.tag.copy()) : DataResult.error(() -> "custom_data is NBT only");
        }
    }, new Codec.Decoder<>() {
        @Override public <T> DataResult<CustomData> decode(DynamicOps<T> ops, T input) {
            return input instanceof CompoundTag tag ? DataResult.success(of(tag)) : DataResult.error(() -> "custom_data is not a compound");
        }
    });

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    /** Edits a copy of the stack's tag and stores it back; an empty result removes the component. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag copy = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(copy);
        set(type, stack, copy);
    }

    public static void set(DataComponentType<CustomData> type, ItemStack stack, CompoundTag tag) {
        if (tag.isEmpty()) stack.remove(type);
        else stack.set(type, of(tag));
    }

    public CompoundTag copyTag() { return tag.copy(); }

    @Override public boolean equals(Object o) { return o instanceof CustomData other && other.tag.equals(tag); }

    @Override public int hashCode() { return tag.hashCode(); }

    @Override public String toString() { return tag.toString(); }
}
