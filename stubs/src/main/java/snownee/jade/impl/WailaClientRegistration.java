// Stand-in for Jade's WailaClientRegistration (not the real class): keeps the tooltip providers.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.config.IPluginConfig;

public final class WailaClientRegistration implements IWailaClientRegistration {
    public static final WailaClientRegistration INSTANCE = new WailaClientRegistration();
    private static final IPluginConfig CONFIG = new IPluginConfig() {};
    private final List<Map.Entry<Class<? extends Block>, IBlockComponentProvider>> blockComponents = new CopyOnWriteArrayList<>();

    private WailaClientRegistration() {}

    @Override public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockComponents.add(Map.entry(blockClass, provider));
    }

    /** The lines every provider registered for the block adds, in registration order. */
    public List<Component> tooltip(Block block, BlockAccessor accessor) {
        List<Component> lines = new ArrayList<>();
        // Runs providers in registration order with an option-less config, while Jade itself sorts
        // providers by priority and skips those disabled in its config.
        for (var entry : blockComponents) if (entry.getKey().isInstance(block)) entry.getValue().appendTooltip(lines::add, accessor, CONFIG);
        return lines;
    }
}
