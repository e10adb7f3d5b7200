/*
 * Keeps a sky pearl's binding, meaning block coordinates and a dimension id, in the stack's custom
 * data component, and formats the distance to that target. Readers work on a copy of the tag. bind
 * and reset edit the component in place and keep any keys they do not write. A y of -1 is the
 * unbound marker, so a binding made at y -1 reads back as unbound.
 */
package dev.dalmetec.ttmodern;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

final class SkyPearlData {
    private static CompoundTag tag(ItemStack stack) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        // Edits to the returned copy never reach the stack, so writes must go through
        // CustomData.update.
        return custom == null ? new CompoundTag() : custom.copyTag();
    }

    // A y of -1 marks an unbound pearl.
    static boolean attuned(ItemStack stack) {
        CompoundTag tag = tag(stack);
        return tag.contains("y", Tag.TAG_INT) && tag.getInt("y") != -1;
    }

    static BlockPos position(ItemStack stack) {
        if (!attuned(stack)) return BlockPos.ZERO;
        CompoundTag tag = tag(stack);
        return new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
    }

    static ResourceLocation dimension(ItemStack stack) {
        if (!attuned(stack)) return ResourceLocation.withDefaultNamespace("overworld");
        ResourceLocation dimension = ResourceLocation.tryParse(tag(stack).getString("dim"));
        return dimension == null ? ResourceLocation.withDefaultNamespace("overworld") : dimension;
    }

    static void bind(ItemStack stack, BlockPos pos, ResourceLocation dimension) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt("x", pos.getX());
            tag.putInt("y", pos.getY());
            tag.putInt("z", pos.getZ());
            tag.putString("dim", dimension.toString());
        });
    }

    static void reset(ItemStack stack) {
        // Only y changes, so the old x, z and dim stay stored but are ignored.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("y", -1));
    }

    static String distance(ItemStack stack, Vec3 viewer, boolean simple) {
        BlockPos target = position(stack);
        double x = target.getX() - viewer.x;
        double y = simple ? 0.0 : target.getY() - viewer.y;
        double z = target.getZ() - viewer.z;
        // simple drops the vertical offset; an offset of (1, 1, 0) gives 1.4142..., which rounds
        // up to 1.42.
        return new BigDecimal(Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2)))
                .setScale(2, RoundingMode.UP).toString();
    }
}
