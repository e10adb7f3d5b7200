// Stand-in for Jade's IWailaCommonRegistration (not the real interface): registers server data providers.
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface IWailaCommonRegistration {
    /** The provider writes server data for block entities of this class and its subclasses. */
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<? extends BlockEntity> blockEntityClass);
}
