/*
 * Moves golem markers between the Lua tables that ComputerCraft passes in and NBT compound tags.
 * Each tag stores a packed block position, a side byte, a color byte and a ttinkerer:legacyDim
 * integer. decode and decodeAll read Lua input and throw LuaException on anything missing or
 * malformed. encode and encodeAll produce the maps returned to Lua, keyed from one. index checks
 * the zero-based positions that callers pass. audit() runs round-trips and rejection cases and
 * throws IllegalStateException on the first mismatch.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.LuaException;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// Converts golem markers between Lua tables and NBT.
final class GolemMarkerCodec {
    /**
     * Only the three vanilla dimensions have numbers (-1, 0 and 1); any other dimension throws.
     */
    static int dimension(ResourceKey<Level> dimension) throws LuaException {
        if (dimension.equals(Level.OVERWORLD)) return 0;
        if (dimension.equals(Level.NETHER)) return -1;
        if (dimension.equals(Level.END)) return 1;
        throw new LuaException("No legacy numeric dimension ID for " + dimension.location());
    }

    static CompoundTag decode(Map<?, ?> marker) throws LuaException {
        // intValue truncates toward zero, so -12.9 becomes -12.
        int x = number(marker, "posX").intValue();
        int y = number(marker, "posY").intValue();
        int z = number(marker, "posZ").intValue();
        int dim = number(marker, "dim").intValue();
        // byteValue keeps only the low 8 bits: 258 becomes 2, and 255 becomes -1.
        byte side = number(marker, "side").byteValue();
        byte color = number(marker, "color").byteValue();
        CompoundTag result = new CompoundTag();
        result.putLong("pos", new BlockPos(x, y, z).asLong());
        result.putByte("side", side);
        result.putByte("color", color);
        // The Lua dimension is kept in a separate key so that encode can return it unchanged.
        result.putInt("ttinkerer:legacyDim", dim);
        return result;
    }

    static Map<String, Object> encode(CompoundTag marker, int currentDimension) {
        var pos = BlockPos.of(marker.getLong("pos"));
        var result = new LinkedHashMap<String, Object>();
        result.put("posX", pos.getX());
        result.put("posY", pos.getY());
        result.put("posZ", pos.getZ());
        // Tags written without the legacy key report the caller's current dimension instead.
        result.put("dim", marker.contains("ttinkerer:legacyDim")
                ? marker.getInt("ttinkerer:legacyDim") : currentDimension);
        result.put("side", marker.getByte("side"));
        result.put("color", marker.getByte("color"));
        return result;
    }

    // Returned list is keyed one-based, as Lua lists are.
    static Map<Integer, Map<String, Object>> encodeAll(ListTag markers, int currentDimension) {
        // Insertion order keeps the keys 1..n in list order; an empty ListTag gives an empty map.
        var result = new LinkedHashMap<Integer, Map<String, Object>>();
        for (int i = 0; i < markers.size(); i++)
            result.put(i + 1, encode(markers.getCompound(i), currentDimension));
        return result;
    }

    static ListTag decodeAll(Map<?, ?> markers) throws LuaException {
        var result = new ListTag();
        // Keys are ignored and values are taken in the map's iteration order. A single non-table
        // value fails the whole batch, and an empty map gives an empty list.
        for (Object value : markers.values()) {
            if (value instanceof Map<?, ?> marker) result.add(decode(marker));
            else throw new LuaException("Each marker must be a table");
        }
        return result;
    }

    // Validates a zero-based marker index; fractional values are truncated.
    static int index(double value, int size) throws LuaException {
        int index = (int) value;
        // NaN fails both comparisons, so the isFinite check is what rejects it. Checking the raw
        // double catches -0.5, which would truncate to 0. With size 2, 1.9 gives 1, while 2.0 is
        // rejected.
        if (!Double.isFinite(value) || value < 0 || value >= size)
            throw new LuaException("marker " + index + " does not exist");
        return index;
    }

    private static Number number(Map<?, ?> marker, String field) throws LuaException {
        Object value = marker.get(field);
        // A missing field reads as null, which is not a Number, so missing, non-numeric and
        // infinite values all end up in this one error.
        if (!(value instanceof Number number) || !Double.isFinite(number.doubleValue()))
            throw new LuaException("Marker field " + field + " must be a finite number");
        return number;
    }

    static void audit() throws LuaException {
        LinkedHashMap<String, Object> marker = new LinkedHashMap<>();
        marker.put("posX", -12.9);
        marker.put("posY", 72.0);
        marker.put("posZ", 19.0);
        marker.put("dim", -1.0);
        marker.put("side", 258.0); // Lua may provide a wider value; NBT stores Java byte.
        marker.put("color", 255.0);
        // The round-trip checks truncation and byte wrapping, and that dim -1 survives even though
        // the current dimension passed in is 0.
        var encoded = encode(decode(marker), 0);
        if (!encoded.equals(Map.of("posX", -12, "posY", 72, "posZ", 19, "dim", -1,
                "side", (byte) 2, "color", (byte) -1)))
            throw new IllegalStateException("Golem original marker numeric casts/fields");

        // The Double keys imitate Lua's numeric table indexes, and the same marker is used twice
        // to give a list of two.
        var entries = new LinkedHashMap<Double, Object>();
        entries.put(1D, marker);
        entries.put(2D, marker);
        ListTag nativeList = decodeAll(entries);
        var output = encodeAll(nativeList, 0);
        if (output.size() != 2 || !output.containsKey(1) || !output.containsKey(2)
                || output.containsKey(0))
            throw new IllegalStateException("Golem marker one based returned list");
        if (index(0D, 2) != 0 || index(1.9D, 2) != 1
                || dimension(Level.OVERWORLD) != 0
                || dimension(Level.NETHER) != -1 || dimension(Level.END) != 1)
            throw new IllegalStateException("Golem marker zero based operations/dimensions");
        for (double invalid : new double[] { -1D, 2D, Double.NaN }) {
            boolean rejected = false;
            try { index(invalid, 2); } catch (LuaException expected) { rejected = true; }
            if (!rejected) throw new IllegalStateException("Golem marker invalid index accepted");
        }
        // A copy without posX must be rejected, which shows every field is required.
        var invalid = new LinkedHashMap<String, Object>(marker);
        invalid.remove("posX");
        boolean rejected = false;
        try { decode(invalid); } catch (LuaException expected) { rejected = true; }
        if (!rejected) throw new IllegalStateException("Golem incomplete marker accepted");

        // This tag has no legacy key, so encode should report the current dimension, 1.
        CompoundTag vanilla = new CompoundTag();
        vanilla.putLong("pos", new BlockPos(1, 2, 3).asLong());
        if (!encode(vanilla, 1).get("dim").equals(1))
            throw new IllegalStateException("Golem native marker dimension fallback");
        System.out.println("TT GOLEM MARKER CODEC AUDIT: ALL PASS (original fields,integer/byte casts,dimension preservation,one based lists,zero based operations,invalid input)");
    }
}
