// Stand-in for Minecraft's LootContextParamSet (not the real class): the parameters a kind of loot needs.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;

    public LootContextParamSet(Set<LootContextParam<?>> required) { this.required = Set.copyOf(required); }

    public Set<LootContextParam<?>> getRequired() { return required; }
}
