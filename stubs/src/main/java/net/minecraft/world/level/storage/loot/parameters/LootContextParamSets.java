// Stand-in for Minecraft's LootContextParamSets (not the real class): the standard parameter sets.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    public static final LootContextParamSet EMPTY = new LootContextParamSet(Set.of());
    public static final LootContextParamSet CHEST = new LootContextParamSet(Set.of(LootContextParams.ORIGIN));
    public static final LootContextParamSet ENTITY = new LootContextParamSet(Set.of(LootContextParams.THIS_ENTITY,
            LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE));
    /**
     * Only required parameters are listed, and Minecraft's sets also name optional ones.
     */
    public static final LootContextParamSet BLOCK = new LootContextParamSet(Set.of(LootContextParams.BLOCK_STATE,
            LootContextParams.ORIGIN, LootContextParams.TOOL));

    private LootContextParamSets() {}
}
