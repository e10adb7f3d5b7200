// Stand-in for Minecraft's DimensionType (not the real class): the height range and the flags the mod reads.
package net.minecraft.world.level.dimension;

import java.util.Map;
import java.util.OptionalLong;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm,
                            boolean natural, double coordinateScale, int minY, int height, int logicalHeight,
                            ResourceLocation effectsLocation, float ambientLight) {
    /** Reads the fields of a dimension_type JSON; fields not listed here are ignored. */
    public static final MapCodec<DimensionType> DIRECT_MAP_CODEC = new MapCodec<>() {
        // Keys that are missing fall back to defaults here: false flags, scale 1, min_y 0, height
        // and logical height 256, and overworld effects. Height is not checked. Vanilla's codec,
        // by contrast, requires most of these keys and rejects a min_y or height that is not a
        // multiple of 16.
        @Override public <T> DataResult<DimensionType> decode(DynamicOps<T> ops, Map<String, T> in) {
            try {
                T fixed = in.get("fixed_time");
                return DataResult.success(new DimensionType(
                        fixed == null ? OptionalLong.empty() : OptionalLong.of(ops.getNumberValue(fixed).getOrThrow().longValue()),
                        bool(ops, in, "has_skylight"), bool(ops, in, "has_ceiling"), bool(ops, in, "ultrawarm"),
                        bool(ops, in, "natural"), num(ops, in, "coordinate_scale", 1).doubleValue(),
                        num(ops, in, "min_y", 0).intValue(), num(ops, in, "height", 256).intValue(),
                        num(ops, in, "logical_height", 256).intValue(),
                        ResourceLocation.parse(in.containsKey("effects") ? ops.getStringValue(in.get("effects")).getOrThrow() : "minecraft:overworld"),
                        num(ops, in, "ambient_light", 0).floatValue()));
            } catch (RuntimeException e) {
                return DataResult.error(e::toString);
            }
        }

        @Override public <T> DataResult<Map<String, T>> encode(DimensionType v, DynamicOps<T> ops, Map<String, T> out) {
            v.fixedTime.ifPresent(t -> out.put("fixed_time", ops.createNumeric(t)));
            out.put("has_skylight", ops.createBoolean(v.hasSkyLight));
            out.put("has_ceiling", ops.createBoolean(v.hasCeiling));
            out.put("ultrawarm", ops.createBoolean(v.ultraWarm));
            out.put("natural", ops.createBoolean(v.natural));
            out.put("coordinate_scale", ops.createNumeric(v.coordinateScale));
            out.put("min_y", ops.createNumeric(v.minY));
            out.put("height", ops.createNumeric(v.height));
            out.put("logical_height", ops.createNumeric(v.logicalHeight));
            out.put("effects", ops.createString(v.effectsLocation.toString()));
            out.put("ambient_light", ops.createNumeric(v.ambientLight));
            return DataResult.success(out);
        }
    };
    public static final Codec<DimensionType> DIRECT_CODEC = DIRECT_MAP_CODEC.codec();

    private static <T> boolean bool(DynamicOps<T> ops, Map<String, T> in, String key) {
        return in.containsKey(key) && ops.getBooleanValue(in.get(key)).getOrThrow();
    }

    private static <T> Number num(DynamicOps<T> ops, Map<String, T> in, String key, Number fallback) {
        return in.containsKey(key) ? ops.getNumberValue(in.get(key)).getOrThrow() : fallback;
    }
}
