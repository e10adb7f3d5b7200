/*
 * Keeps one link binding in the stack's custom data and uses it to join a stored interface block
 * to a clicked block or to a sneak-clicked straw golem. A first click on a transvector link or
 * golem connector stores its packed position and dimension id. A later block click asks the stored
 * transvector link to link the target, and a sneak-click on a golem with a stored golem connector
 * connects that golem's UUID. Both paths work only on the server: they copy the tag, edit it,
 * write it back and show the outcome as a translated message key.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.StrawGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Links transvector interfaces to blocks and golem connectors to straw golems. */
public final class ConnectorItem extends Item {
    public ConnectorItem() {
        // Limited to one per stack because the binding lives in the stack's data.
        super(new Properties().stacksTo(1));
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        // Permission is checked here at the clicked position; the stored source position is
        // checked separately just before linking.
        if (player == null || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())
                || !level.mayInteract(player, pos)) {
            return InteractionResult.FAIL;
        }
        // The client only reports success; all reading and writing of the binding happens on the
        // server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = context.getItemInHand();
        // Edits a copy of the custom data and writes it back at the end, so every branch that
        // changes the binding must edit this copy.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String message;
        // With no binding yet, only a transvector link or golem connector can be stored; asLong
        // packs the position and BlockPos.of unpacks it later.
        if (!data.contains("Interface")) {
            if (level.getBlockEntity(pos) instanceof TransvectorLink
                    || level.getBlockEntity(pos) instanceof GolemConnector.Entity) {
                data.putLong("Interface", pos.asLong());
                data.putString("Dimension", level.dimension().location().toString());
                message = "ttmisc.connector.set";
            } else {
                message = "ttmisc.connector.notinterf";
            }
        } else if (!level.dimension().location().toString().equals(data.getString("Dimension"))) {
            message = "ttmisc.connector.dimension";
        } else {
            BlockPos source = BlockPos.of(data.getLong("Interface"));
            // An unloaded source keeps the binding, so the click can be retried once the chunk
            // loads.
            if (!level.hasChunkAt(source)) {
                message = "ttmisc.connector.unloaded";
            } else if (!(level.getBlockEntity(source) instanceof TransvectorLink tile)) {
                data.remove("Interface");
                data.remove("Dimension");
                message = "ttmisc.connector.notpresent";
            } else if (level.getBlockEntity(pos) instanceof TransvectorLink) {
                message = "ttmisc.connector.interffail";
            } else if (!tile.inRange(pos)) {
                message = "ttmisc.connector.toofar";
            } else if (!level.mayInteract(player, source)) {
                return InteractionResult.FAIL;
            } else if (tile.link(pos)) {
                data.remove("Interface");
                data.remove("Dimension");
                message = "ttmisc.connector.complete";
            } else {
                message = "ttmisc.connector.notpresent";
            }
        }
        // The pickup sound plays only when a binding is stored or a link completes.
        if (message.equals("ttmisc.connector.set") || message.equals("ttmisc.connector.complete")) {
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.8f, 1f);
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        player.displayClientMessage(Component.translatable(message), false);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target,
            InteractionHand hand) {
        // Only a sneaking player aimed at a straw golem is handled; every other case passes to the
        // default interaction.
        if (!player.isShiftKeyDown() || !(target instanceof StrawGolem golem)) {
            return InteractionResult.PASS;
        }
        // Reads the stack actually held in that hand and edits it, passing when it is not this
        // item.
        stack = player.getItemInHand(hand);
        if (stack.getItem() != this) {
            return InteractionResult.PASS;
        }
        Level level = player.level();
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The default message covers both a missing binding and one from another dimension; in
        // those cases the tag is written back unchanged.
        String message = "ttmisc.golemconnector.notinterf";
        if (data.contains("Interface") && level.dimension().location().toString().equals(data.getString("Dimension"))) {
            BlockPos source = BlockPos.of(data.getLong("Interface"));
            if (!level.hasChunkAt(source)) {
                message = "ttmisc.connector.unloaded";
            } else if (!(level.getBlockEntity(source) instanceof GolemConnector.Entity tile)) {
                data.remove("Interface");
                data.remove("Dimension");
                message = "ttmisc.golemconnector.notpresent";
            } else if (!level.mayInteract(player, source)) {
                return InteractionResult.FAIL;
            } else {
                // Connects by the golem's UUID, then clears the binding so the next click starts a
                // new link; the sound plays at the golem's block position.
                tile.connect(golem.getUUID());
                data.remove("Interface");
                data.remove("Dimension");
                message = "ttmisc.golemconnector.complete";
                level.playSound(null, target.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.8f, 1f);
            }
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        player.displayClientMessage(Component.translatable(message), false);
        return InteractionResult.CONSUME;
    }
}
