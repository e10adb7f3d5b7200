// Stand-in for the base mod's InfusionContent (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;

/** Infusion pedestals, and the base mod's payloads: effects, knowledge sync and focus choice. */
public final class InfusionContent {
    public static final DeferredBlock<DeviceBlock> PEDESTAL = TC4Modern.block("pedestal",
            () -> new DeviceBlock(() -> InfusionContent.PEDESTAL_ENTITY.get()));
    public static final Supplier<BlockEntityType<PedestalEntity>> PEDESTAL_ENTITY =
            TC4Modern.entity("pedestal", PedestalEntity::new, PEDESTAL);

    private InfusionContent() {}

    static void init() {}

    /** Holds one item stack. */
    public static class PedestalEntity extends BlockEntity {
        private ItemStack item = ItemStack.EMPTY;

        public PedestalEntity(BlockPos pos, BlockState state) { super(PEDESTAL_ENTITY.get(), pos, state); }

        public ItemStack item() { return item; }

        public void setItem(ItemStack stack) {
            item = stack;
            setChanged();
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            if (!item.isEmpty()) tag.put("Item", item.save(registries));
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            item = ItemStack.parseOptional(registries, tag.getCompound("Item"));
        }
    }

    /** A client effect of the given kind between two points, with one int of extra data (e.g. a colour). */
    public record FxPayload(int kind, double x0, double y0, double z0, double x1, double y1, double z1, int data)
            implements CustomPacketPayload {
        public static final Type<FxPayload> TYPE = new Type<>(TC4Modern.id("fx"));
        public static final StreamCodec<RegistryFriendlyByteBuf, FxPayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.kind);
                    for (double v : new double[]{p.x0, p.y0, p.z0, p.x1, p.y1, p.z1}) buf.writeDouble(v);
                    buf.writeVarInt(p.data);
                },
                buf -> new FxPayload(buf.readVarInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readVarInt()));

        @Override public Type<FxPayload> type() { return TYPE; }
    }

    /** The player's knowledge tag, sent to that player's client. */
    public record KnowledgePayload(CompoundTag knowledge) implements CustomPacketPayload {
        public static final Type<KnowledgePayload> TYPE = new Type<>(TC4Modern.id("knowledge"));
        public static final StreamCodec<RegistryFriendlyByteBuf, KnowledgePayload> CODEC =
                StreamCodec.composite(ByteBufCodecs.COMPOUND_TAG, KnowledgePayload::knowledge, KnowledgePayload::new);

        @Override public Type<KnowledgePayload> type() { return TYPE; }
    }

    /** The focus (by sorting key) a client picked for the wand in its main hand. */
    public record FocusPayload(String key) implements CustomPacketPayload {
        public static final Type<FocusPayload> TYPE = new Type<>(TC4Modern.id("focus"));
        public static final StreamCodec<RegistryFriendlyByteBuf, FocusPayload> CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, FocusPayload::key, FocusPayload::new);

        @Override public Type<FocusPayload> type() { return TYPE; }
    }

    static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(FxPayload.TYPE, FxPayload.CODEC, (payload, context) -> context.enqueueWork(() -> InfusionFx.handle(payload)));
        registrar.playToClient(KnowledgePayload.TYPE, KnowledgePayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientKnowledge.knowledge = payload.knowledge()));
        registrar.playToServer(FocusPayload.TYPE, FocusPayload.CODEC, (payload, context) -> context.enqueueWork(() -> {
            ItemStack wand = context.player().getMainHandItem();
            if (WandData.isWand(wand)) FociContent.changeFocus(context.player(), wand, payload.key());
        }));
    }
}
