// Stand-in for Jade's WailaCommonRegistration (not the real class): keeps the server data providers.
package snownee.jade.impl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaCommonRegistration;

public final class WailaCommonRegistration implements IWailaCommonRegistration {
    public static final WailaCommonRegistration INSTANCE = new WailaCommonRegistration();
    private final List<Map.Entry<Class<? extends BlockEntity>, IServerDataProvider<BlockAccessor>>> blockData = new CopyOnWriteArrayList<>();

    private WailaCommonRegistration() {}

    @Override public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<? extends BlockEntity> blockEntityClass) {
        blockData.add(Map.entry(blockEntityClass, dataProvider));
    }

    /** The data every provider registered for the accessor's block entity writes, in registration order. */
    public CompoundTag serverData(BlockAccessor accessor) {
        CompoundTag data = new CompoundTag();
        for (var entry : blockData) if (entry.getKey().isInstance(accessor.getBlockEntity())) entry.getValue().appendServerData(data, accessor);
        return data;
    }
}
