// Stand-in for Jade's IWailaClientRegistration (not the real interface): registers tooltip providers.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    /** The provider adds tooltip lines for blocks of this class and its subclasses. */
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
