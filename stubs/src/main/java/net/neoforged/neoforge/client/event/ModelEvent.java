// Stand-in for NeoForge's ModelEvent (not the real class): only what this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus events about model loading. */
public abstract class ModelEvent extends Event {
    /** Registers standalone models to load even though no block or item model refers to them. */
    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        public void register(ModelResourceLocation model) {
            if (!ModelResourceLocation.STANDALONE_VARIANT.equals(model.variant())) {
                throw new IllegalArgumentException("Additional models must use the standalone variant: " + model);
            }
            ModelBakery.ADDITIONAL_MODELS.add(model);
        }
    }
}
