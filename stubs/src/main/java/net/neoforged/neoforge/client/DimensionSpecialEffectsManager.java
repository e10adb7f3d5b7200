// Stand-in for NeoForge's DimensionSpecialEffectsManager (not the real class): only what this mod calls.
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;

/** Dimension effects by effects id, filled by RegisterDimensionSpecialEffectsEvent. */
public final class DimensionSpecialEffectsManager {
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();
    private static final DimensionSpecialEffects DEFAULT = new DimensionSpecialEffects.OverworldEffects();

    private DimensionSpecialEffectsManager() {
    }

    public static DimensionSpecialEffects getForType(ResourceLocation effectsId) {
        return EFFECTS.getOrDefault(effectsId, DEFAULT);
    }

    public static void register(ResourceLocation effectsId, DimensionSpecialEffects effects) {
        EFFECTS.put(effectsId, effects);
    }
}
