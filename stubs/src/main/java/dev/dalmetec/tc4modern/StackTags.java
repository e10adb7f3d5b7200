// Stand-in helper of the base mod (not a real class of it): item stacks kept inside another stack's custom data.
package dev.dalmetec.tc4modern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A stack as a tag: item id, count and its custom data. */
final class StackTags {
    private StackTags() {}

    static CompoundTag write(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        if (stack.isEmpty()) return tag;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        tag.putInt("count", stack.getCount());
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) tag.put("data", data.copyTag());
        return tag;
    }

    static ItemStack read(CompoundTag tag) {
        if (!tag.contains("id")) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))), tag.getInt("count"));
        if (tag.contains("data")) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag.getCompound("data")));
        return stack;
    }

    static ListTag writeAll(List<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (ItemStack stack : stacks) list.add(write(stack));
        return list;
    }

    static List<ItemStack> readAll(ListTag list, int size) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < size; i++) stacks.add(i < list.size() ? read(list.getCompound(i)) : ItemStack.EMPTY);
        return stacks;
    }

    static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    static ListTag list(CompoundTag tag, String key) { return tag.getList(key, Tag.TAG_COMPOUND); }
}
