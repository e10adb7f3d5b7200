// Stand-in for Jade's mod class (not the real class): loads the plugins it is handed and, on the client,
// builds the tooltip of the looked-at block each tick (server data taken in-process from the integrated server).
package snownee.jade;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.BlockAccessorImpl;
import snownee.jade.impl.WailaClientRegistration;
import snownee.jade.impl.WailaCommonRegistration;

public final class Jade {
    private static List<Component> tooltip = List.of();

    private Jade() {}

    /**
     * Launcher: makes each given class annotated @WailaPlugin (an IWailaPlugin with a no-argument
     * constructor) and calls its register; on the client also registerClient, and starts the tooltip tick.
     */
    public static void loadPlugins(Iterable<Class<?>> classes, boolean client) throws ReflectiveOperationException {
        for (Class<?> type : classes) {
            if (!type.isAnnotationPresent(WailaPlugin.class) || !IWailaPlugin.class.isAssignableFrom(type)) continue;
            var constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            IWailaPlugin plugin = (IWailaPlugin) constructor.newInstance();
            plugin.register(WailaCommonRegistration.INSTANCE);
            if (client) plugin.registerClient(WailaClientRegistration.INSTANCE);
        }
        if (client) NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> tick());
    }

    private static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            tooltip = List.of();
            return;
        }
        BlockPos pos = hit.getBlockPos();
        IntegratedServer server = mc.getSingleplayerServer();
        CompoundTag data = server == null ? new CompoundTag() : server.submit(() -> {
            ServerLevel level = server.getLevel(mc.level.dimension());
            BlockEntity tile = level == null ? null : level.getBlockEntity(pos);
            return tile == null ? new CompoundTag()
                    : WailaCommonRegistration.INSTANCE.serverData(new BlockAccessorImpl(level, pos, tile, new CompoundTag()));
        }).join();
        tooltip = WailaClientRegistration.INSTANCE.tooltip(mc.level.getBlockState(pos).getBlock(),
                new BlockAccessorImpl(mc.level, pos, mc.level.getBlockEntity(pos), data));
    }
}
