// Stand-in for Minecraft's ItemOverrides (not the real class): only what this mod calls.
package net.minecraft.client.renderer.block.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * An item model's overrides: each names property thresholds and a model. The last override whose
 * every property value reaches its threshold replaces the model.
 */
public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides(List.of());

    private final List<Override> overrides;

    public ItemOverrides(List<Override> overrides) {
        this.overrides = List.copyOf(overrides);
    }

    public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        BakedModel result = model;
        for (Override override : overrides) {
            boolean matches = true;
            for (Map.Entry<ResourceLocation, Float> predicate : override.predicates().entrySet()) {
                ItemPropertyFunction property = ItemProperties.getProperty(stack, predicate.getKey());
                float value = property == null ? 0.0F : property.call(stack, level, entity, seed);
                if (value < predicate.getValue()) matches = false;
            }
            if (matches) result = override.model();
        }
        return result;
    }

    /** One override: property thresholds and the model used when all are reached. */
    public record Override(Map<ResourceLocation, Float> predicates, BakedModel model) {
    }
}
