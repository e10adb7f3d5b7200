package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import dev.dalmetec.tc4modern.Golemancy;
import dev.dalmetec.tc4modern.StrawGolem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.Item;

/**
 * ComputerCraft peripheral of the golem connector ("tt_golemconnector"). Every method returns a
 * Lua multi-value as an Object[]; while the connector has no golem in range, each one that needs
 * the golem returns no values. Markers are kept on the golem as GolemMarkerCodec tags; Lua marker
 * indexes are zero-based, the list getMarkers returns is one-based.
 */
public final class GolemPeripheral implements IPeripheral {
    private static final Object[] NONE = new Object[0];
    /** Golem material names by the golem's "Material" byte. */
    private static final String[] MATERIALS = {"Straw", "Wood", "Tallow", "Clay", "Flesh", "Stone", "Iron", "Thaumium"};
    /** Decoration letters in Golemancy.decoration index order. */
    private static final String DECORATIONS = "HGBFRVPM";
    /** The home radius setHome gives the golem, whatever radius is asked for. */
    private static final int HOME_RADIUS = 35;

    private final GolemConnector.Entity tile;

    GolemPeripheral(GolemConnector.Entity tile) { this.tile = tile; }

    @Override public String getType() { return "tt_golemconnector"; }
    @Override public Object getTarget() { return tile; }
    @Override public boolean equals(IPeripheral other) { return other instanceof GolemPeripheral p && p.tile == tile; }

    /** The golem's save data, where its material, core and decorations are kept. */
    private static CompoundTag data(StrawGolem golem) {
        CompoundTag tag = new CompoundTag();
        golem.addAdditionalSaveData(tag);
        return tag;
    }

    /** Legacy number of the connector's dimension; other dimensions are a Lua error. */
    private int dimension() throws LuaException {
        return GolemMarkerCodec.dimension(tile.getLevel().dimension());
    }

    /** Decodes a marker and refuses one from another dimension. */
    private CompoundTag marker(Map<?, ?> table) throws LuaException {
        CompoundTag marker = GolemMarkerCodec.decode(table);
        if (marker.getInt("ttinkerer:legacyDim") != dimension()) throw new LuaException("Marker is not in the golem's dimension");
        return marker;
    }

    @LuaFunction(mainThread = true) public final Object[] getPosition() {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        BlockPos pos = golem.blockPosition();
        return new Object[]{pos.getX(), pos.getY(), pos.getZ()};
    }

    @LuaFunction(mainThread = true) public final Object[] getGolemType() {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        int material = data(golem).getByte("Material");
        return new Object[]{material >= 0 && material < MATERIALS.length ? MATERIALS[material] : "Unknown"};
    }

    @LuaFunction(mainThread = true) public final Object[] getHealth() {
        StrawGolem golem = tile.golem();
        return golem == null ? NONE : new Object[]{golem.getHealth()};
    }

    /** The core's item name; a golem without a core byte has the blank core. */
    @LuaFunction(mainThread = true) public final Object[] getCore() {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        CompoundTag state = data(golem).getCompound("Golem");
        Item core = state.contains("core") ? Golemancy.core(state.getByte("core")) : Golemancy.BLANK.get();
        return new Object[]{core.getDescription().getString()};
    }

    /** A table of the decorations' item names keyed 0, 1, ...; no values when the golem has none. */
    @LuaFunction(mainThread = true) public final Object[] getDecorations() {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        String deco = data(golem).getCompound("Golem").getString("deco");
        Map<Double, String> names = new LinkedHashMap<>();
        for (char letter : deco.toCharArray()) {
            int index = DECORATIONS.indexOf(letter);
            if (index >= 0) names.put((double) names.size(), Golemancy.decoration(index).getDescription().getString());
        }
        return names.isEmpty() ? NONE : new Object[]{names};
    }

    /** Centres the golem's home on the truncated coordinates with radius 35; returns the truncated arguments. */
    @LuaFunction(mainThread = true) public final Object[] setHome(double x, double y, double z, double radius) {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        golem.restrictTo(new BlockPos((int) x, (int) y, (int) z), HOME_RADIUS);
        return new Object[]{(int) x, (int) y, (int) z, (int) radius};
    }

    /** A marker on the connector's own block, top side, any colour (-1). */
    @LuaFunction(mainThread = true) public final Object[] newMarker() throws LuaException {
        BlockPos pos = tile.getBlockPos();
        Map<String, Object> marker = new LinkedHashMap<>();
        marker.put("posX", pos.getX());
        marker.put("posY", pos.getY());
        marker.put("posZ", pos.getZ());
        marker.put("dim", dimension());
        marker.put("side", 1);
        marker.put("color", -1);
        return new Object[]{marker};
    }

    @LuaFunction(mainThread = true) public final Object[] getMarkerCount() {
        StrawGolem golem = tile.golem();
        return golem == null ? NONE : new Object[]{(double) golem.markers.size()};
    }

    @LuaFunction(mainThread = true) public final Object[] getMarkers() throws LuaException {
        StrawGolem golem = tile.golem();
        return golem == null ? NONE : new Object[]{GolemMarkerCodec.encodeAll(golem.markers, dimension())};
    }

    @LuaFunction(mainThread = true) public final Object[] getMarker(double index) throws LuaException {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        return new Object[]{GolemMarkerCodec.encode(golem.markers.getCompound(GolemMarkerCodec.index(index, golem.markers.size())), dimension())};
    }

    /** Appends the marker (duplicates allowed); one from another dimension is an error. */
    @LuaFunction(mainThread = true) public final Object[] addMarker(Map<?, ?> table) throws LuaException {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        golem.markers.add(marker(table));
        return NONE;
    }

    /** Replaces the marker at the index; one from another dimension is an error. */
    @LuaFunction(mainThread = true) public final Object[] saveMarker(double index, Map<?, ?> table) throws LuaException {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        int at = GolemMarkerCodec.index(index, golem.markers.size());
        golem.markers.set(at, marker(table));
        return NONE;
    }

    @LuaFunction(mainThread = true) public final Object[] deleteMarker(double index) throws LuaException {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        golem.markers.remove(GolemMarkerCodec.index(index, golem.markers.size()));
        return NONE;
    }

    /** Replaces all markers with the table's, in its order; those from other dimensions are left out. */
    @LuaFunction(mainThread = true) public final Object[] setMarkers(Map<?, ?> table) throws LuaException {
        StrawGolem golem = tile.golem();
        if (golem == null) return NONE;
        int dimension = dimension();
        ListTag markers = new ListTag();
        for (var marker : GolemMarkerCodec.decodeAll(table))
            if (((CompoundTag) marker).getInt("ttinkerer:legacyDim") == dimension) markers.add(marker);
        golem.markers = markers;
        return NONE;
    }
}
