// Stand-in for Minecraft's ItemContainerContents (not the real class): only what this mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/** The slots of an item that holds items, kept as copies (trailing empty slots dropped). */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    /** A list of {"slot": n, "item": stack} (NBT with registries only). */
    @SuppressWarnings("unchecked")
    public static final Codec<ItemContainerContents> CODEC = Codec.of(new Codec.Encoder<>() {
        @Override public <T> DataResult<T> encode(DynamicOps<T> ops, ItemContainerContents value) {
            // Unlike the game's list codec, which works with any ops, this stub encodes only
            // through registry-aware NBT ops and errors otherwise.
            if (!(ops instanceof RegistryOps<T> registryOps) || !(ops.empty() instanceof Tag)) return DataResult.error(() -> "container is NBT only");
            ListTag list = new ListTag();
            for (int i = 0; i < value.items.size(); i++) {
                if (value.items.get(i).isEmpty()) continue;
                CompoundTag entry = new CompoundTag();
                entry.putInt("slot", i);
                entry.put("item", value.items.get(i).save(registryOps.registries()));
                list.add(entry);
            }
            return DataResult.success((T) list);
        }
    }, new Codec.Decoder<>() {
        @Override public <T> DataResult<ItemContainerContents> decode(DynamicOps<T> ops, T input) {
            if (!(ops instanceof RegistryOps<T> registryOps) || !(input instanceof ListTag list)) return DataResult.error(() -> "container is not a list");
            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                // There is no range check on the slot here, while the game's codec limits slots to
                // 0 to 255 and the list to 256 entries.
                int slot = entry.getInt("slot");
                while (items.size() <= slot) items.add(ItemStack.EMPTY);
                items.set(slot, ItemStack.parseOptional(registryOps.registries(), entry.getCompound("item")));
            }
            return DataResult.success(fromItems(items));
        }
    });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).isEmpty()) last--;
        List<ItemStack> copies = new ArrayList<>();
        for (int i = 0; i <= last; i++) copies.add(stacks.get(i).copy());
        return copies.isEmpty() ? EMPTY : new ItemContainerContents(List.copyOf(copies));
    }

    /** Copies the stacks into the list, slot by slot, as far as it reaches. */
    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    public java.util.stream.Stream<ItemStack> stream() { return items.stream().map(ItemStack::copy); }

    @Override public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        return true;
    }

    /**
     * The game hashes the stacks themselves, but here only the count feeds the hash.
     */
    @Override public int hashCode() { return items.size(); }
}
