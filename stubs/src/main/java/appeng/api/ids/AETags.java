// Stand-in for AE2's AETags (not the real class): only what this mod calls.
package appeng.api.ids;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class AETags {
    /** Blocks that spatial storage and other AE2 movers leave where they are. */
    public static final TagKey<Block> SPATIAL_BLACKLIST =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("ae2", "blacklisted/spatial"));

    private AETags() {}
}
