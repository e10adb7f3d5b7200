// Stand-in for CC:Tweaked's UpgradeType (not the real interface): builds upgrades from their data-pack JSON fields.
package dan200.computercraft.api.upgrades;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface UpgradeType<T> {
    /** Decodes the upgrade from the JSON object's fields (besides "type"). */
    MapCodec<T> codec();

    static <T> UpgradeType<T> create(MapCodec<T> codec) {
        return () -> codec;
    }

    /** An upgrade type whose JSON has one field, "item": the id of the item that fits it. */
    static <T> UpgradeType<T> simpleWithCustomItem(Function<ItemStack, T> factory) {
        return create(new MapCodec<>() {
            @Override public <O> DataResult<T> decode(DynamicOps<O> ops, Map<String, O> input) {
                O item = input.get("item");
                if (item == null) return DataResult.error(() -> "Missing field \"item\"");
                return ops.getStringValue(item).map(id -> factory.apply(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)))));
            }

            @Override public <O> DataResult<Map<String, O>> encode(T value, DynamicOps<O> ops, Map<String, O> out) {
                return DataResult.error(() -> "Upgrades are not written back to JSON");
            }
        });
    }
}
