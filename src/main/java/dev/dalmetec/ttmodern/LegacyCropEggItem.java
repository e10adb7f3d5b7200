/*
 * A plain item whose stacks hold a legacy egg id in their custom data.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class LegacyCropEggItem extends Item {
    public LegacyCropEggItem() { super(new Properties()); }

    static ItemStack stack(int id) {
        // Only ids from 0 to 23 are accepted, so 24 and any negative value throw.
        if (id < 0 || id >= 24) throw new IllegalArgumentException("legacy crop egg id");
        ItemStack stack = new ItemStack(ThaumicTinkererModern.LEGACY_CROP_EGG.get());
        CompoundTag tag = new CompoundTag();
        // The id is stored under "legacyEggId" in the stack's custom-data component.
        tag.putInt("legacyEggId", id);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }
}
