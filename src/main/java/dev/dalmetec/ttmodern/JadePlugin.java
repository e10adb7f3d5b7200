/*
 * Jade plugin that shows DeviceTooltip lines for five device types. On the server, Provider
 * encodes the lines of each registered block entity as a component list under DATA, using the
 * accessor's NBT ops. On the client, the same Provider decodes that key for the matching block
 * classes and appends the lines to the tooltip. The registered flags record that Jade called the
 * plugin. audit runs the server half through a proxy accessor and checks that the payload decodes
 * back unchanged.
 */
package dev.dalmetec.ttmodern;

import java.lang.reflect.Proxy;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin("ttinkerer")
public final class JadePlugin implements IWailaPlugin {
    /**
     * Set by register, so audit can tell whether Jade ever called the plugin.
     */
    static boolean registered;
    static boolean clientRegistered;
    /**
     * Shared by encoding and decoding, so both sides must use the same key.
     */
    static final String DATA = "ttinkerer:device_tooltip";

    @Override
    public void register(IWailaCommonRegistration registration) {
        for (Class<? extends BlockEntity> type : List.of(AnimationTabletEntity.class, TransvectorEntity.class,
                RepairerEntity.class, WarpGateEntity.class, MagnetEntity.class)) {
            registration.registerBlockDataProvider(Provider.INSTANCE, type);
        }
        registered = true;
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        clientRegistered = true;
        for (Class<? extends BaseEntityBlock> type : List.of(AnimationTabletBlock.class, TransvectorBlock.class,
                RepairerBlock.class, WarpGateBlock.class, MagnetBlock.class)) {
            registration.registerBlockComponent(Provider.INSTANCE, type);
        }
    }

    enum Provider implements IServerDataProvider<BlockAccessor>, IBlockComponentProvider {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            // One uid serves both the server data registration and the client component
            // registration.
            return ResourceLocation.fromNamespaceAndPath("ttinkerer", "devices");
        }

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            List<Component> lines = DeviceTooltip.lines(accessor.getBlockEntity());
            // The audit counter only moves when the ttinkerer.jadeWorldAudit system property is
            // true.
            if (Boolean.getBoolean("ttinkerer.jadeWorldAudit")) JadeWorldClientAudit.serverCalls++;
            // getOrThrow turns an encoding failure into an exception instead of leaving the key
            // absent.
            data.put(DATA, ComponentSerialization.CODEC.listOf()
                    .encodeStart(accessor.nbtOps(), lines).getOrThrow());
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            Tag encoded = accessor.getServerData().get(DATA);
            // No payload means no lines are added.
            if (encoded == null) return;
            // result() drops a failed parse silently, so a bad payload adds nothing to the
            // tooltip.
            ComponentSerialization.CODEC.listOf().parse(accessor.nbtOps(), encoded).result()
                    .ifPresent(lines -> {
                        lines.forEach(tooltip::add);
                        if (Boolean.getBoolean("ttinkerer.jadeWorldAudit")) {
                            JadeWorldClientAudit.observed(accessor.getPosition(), lines);
                        }
                    });
        }
    }

    /** Round-trips the server data payload through a proxied accessor and checks it decodes unchanged. */
    static void audit(ServerLevel world, BlockEntity tile) {
        // Precondition: the server registration must already have run.
        if (!registered) throw new IllegalStateException("Jade did not discover addon plugin");
        CompoundTag tag = new CompoundTag();
        // A foreign key checks that appendServerData adds its own entry without disturbing others.
        tag.putInt("OtherProvider", 31);
        // Registry-aware ops, so components needing registry lookups encode as they would through
        // Jade.
        RegistryOps<Tag> ops = world.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // The proxy answers only getBlockEntity and nbtOps, the two methods appendServerData
        // calls. Any other accessor call throws, which fails the audit.
        BlockAccessor accessor = (BlockAccessor) Proxy.newProxyInstance(
                JadePlugin.class.getClassLoader(), new Class[]{BlockAccessor.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getBlockEntity" -> tile;
                    case "nbtOps" -> ops;
                    default -> throw new UnsupportedOperationException(method.getName());
                });
        Provider.INSTANCE.appendServerData(tag, accessor);
        List<Component> decoded = ComponentSerialization.CODEC.listOf()
                .parse(ops, tag.get(DATA)).getOrThrow();
        // Compares against freshly computed lines, so it passes only when DeviceTooltip.lines
        // returns equal lists for the same tile on both calls.
        if (tag.getInt("OtherProvider") != 31 || !decoded.equals(DeviceTooltip.lines(tile))) {
            throw new IllegalStateException("Jade localized component payload round trip");
        }
    }
}
