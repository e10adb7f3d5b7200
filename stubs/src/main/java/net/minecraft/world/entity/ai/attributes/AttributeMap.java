// Stand-in for Minecraft's AttributeMap (not the real class): an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final Map<Object, AttributeInstance> instances = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    /** Starts with the supplier's base values; attributes it lacks are added at their default when first asked for. */
    public AttributeMap(AttributeSupplier supplier, Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
        supplier.baseValues.forEach((attribute, value) -> getInstance(attribute).baseValue = value);
    }

    public AttributeMap(AttributeSupplier supplier) {
        this(supplier, instance -> { });
    }

    private static Object key(Holder<Attribute> attribute) {
        return attribute.unwrapKey().<Object>map(k -> k).orElse(attribute.value());
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(key(attribute), k -> new AttributeInstance(attribute, onDirty));
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }
}
