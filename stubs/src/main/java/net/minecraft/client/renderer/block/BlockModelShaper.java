// Stand-in for Minecraft's BlockModelShaper (not the real class): only what this mod calls.
package net.minecraft.client.renderer.block;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Finds a block state's model through its block id and "name=value,..." variant string. */
public class BlockModelShaper {
    private final ModelManager modelManager;

    public BlockModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel getBlockModel(BlockState state) {
        return modelManager.getModel(stateToModelLocation(state));
    }

    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), statePropertiesToString(state.getValues()));
    }

    /** Property values as "name=value" pairs sorted by name and joined with commas. */
    public static String statePropertiesToString(Map<Property<?>, Comparable<?>> values) {
        Map<String, String> sorted = new TreeMap<>();
        values.forEach((property, value) -> sorted.put(property.getName(), valueName(property, value)));
        StringBuilder text = new StringBuilder();
        sorted.forEach((name, value) -> text.append(text.isEmpty() ? "" : ",").append(name).append('=').append(value));
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    /** The inverse of statePropertiesToString. */
    public static Map<String, String> parseVariant(String variant) {
        Map<String, String> values = new TreeMap<>();
        for (String pair : variant.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) values.put(kv[0], kv[1]);
        }
        return values;
    }
}
