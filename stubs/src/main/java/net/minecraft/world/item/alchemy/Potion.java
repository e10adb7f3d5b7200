// Stand-in for Minecraft's Potion (not the real class): only what this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

/** A registered brew: the effects its potions give. */
public class Potion {
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) { this.effects = List.of(effects); }

    public List<MobEffectInstance> getEffects() { return effects; }
}
