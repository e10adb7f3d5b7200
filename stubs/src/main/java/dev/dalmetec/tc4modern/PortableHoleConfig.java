// Stand-in for the base mod's PortableHoleConfig (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public final class PortableHoleConfig {
    private PortableHoleConfig() {}

    /** True for blocks listed in the common config's "portable_hole_blocked" (its default before loading). */
    public static boolean blocked(BlockState state) {
        List<? extends String> ids = WarpConfig.SPEC.isLoaded() ? WarpConfig.HOLE_BLOCKED.get()
                : WarpConfig.HOLE_BLOCKED_DEFAULT;
        return ids.contains(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
    }
}
