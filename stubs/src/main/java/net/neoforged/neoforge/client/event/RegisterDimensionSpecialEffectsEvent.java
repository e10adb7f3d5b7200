// Stand-in for NeoForge's RegisterDimensionSpecialEffectsEvent (not the real class): only what this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.DimensionSpecialEffectsManager;

/** Posted on the mod bus at client start to give dimension effects ids their sky and fog behaviour. */
public class RegisterDimensionSpecialEffectsEvent extends Event implements IModBusEvent {
    public void register(ResourceLocation effectsId, DimensionSpecialEffects effects) {
        DimensionSpecialEffectsManager.register(effectsId, effects);
    }
}
