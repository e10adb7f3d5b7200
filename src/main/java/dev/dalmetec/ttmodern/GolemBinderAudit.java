/*
 * Tests the golem binder item with a server fake player. In survival and then in creative, it uses
 * the binder on the connector block to select it as the source. It then holds Shift and binds the
 * golem through Player.interactOn, checking that the link is made and the held selection is
 * cleared. After that it writes source data by hand that points first at an unloaded chunk and
 * then at another dimension, and checks that both are refused without dropping the selection or
 * loading the chunk. Any failed check throws IllegalStateException, and the finally block restores
 * the player and unlinks the connector.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.StrawGolem;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/** Drives the golem binder through a fake player in survival and creative, with and
 * without Shift; the fake player's state is restored afterwards. */
final class GolemBinderAudit {
    static void run(ServerLevel level, BlockPos connectorPos, GolemConnector.Entity connector,
                    dev.dalmetec.tc4modern.StrawGolem golem) {
        // The profile is fixed, so every run gets the same cached fake player. Its hand, position,
        // Shift state and game mode are recorded first so the finally block can put them back.
        FakePlayer player = FakePlayerFactory.get(level, new com.mojang.authlib.GameProfile(
                java.util.UUID.fromString("cc33a661-14f1-4c4e-9abb-c9b1a46c527d"), "TTGolemBinderAudit"));
        // The stack is copied so that later changes to the held item cannot alter the saved one.
        ItemStack oldMain = player.getMainHandItem().copy();
        Vec3 oldPos = player.position();
        boolean oldShift = player.isShiftKeyDown();
        net.minecraft.world.level.GameType oldMode = player.gameMode.getGameModeForPlayer();
        try {
            player.setPos(connectorPos.getX() + 1, connectorPos.getY(), connectorPos.getZ());
            for (net.minecraft.world.level.GameType mode : new net.minecraft.world.level.GameType[]{
                    net.minecraft.world.level.GameType.SURVIVAL, net.minecraft.world.level.GameType.CREATIVE}) {
                player.setGameMode(mode);
                player.setShiftKeyDown(false);
                // Each pass starts unlinked, so the link check below proves that this pass made
                // the link.
                connector.connect(null);
                ItemStack binder = new ItemStack(ThaumicTinkererModern.CONNECTOR.get());
                player.setItemInHand(InteractionHand.MAIN_HAND, binder);
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(connectorPos), Direction.UP,
                        connectorPos, false);
                // Calling useOn on the stack runs the item's own use-on-block handling. Success
                // must store the connector's packed position under "Interface" in the stack's
                // custom data.
                InteractionResult selected = binder.useOn(new UseOnContext(
                        player, InteractionHand.MAIN_HAND, hit));
                if (!selected.consumesAction() || !data(binder).contains("Interface")
                        || data(binder).getLong("Interface") != connectorPos.asLong())
                    throw new IllegalStateException("Binder native source selection " + mode);
                player.setShiftKeyDown(true);
                InteractionResult connected = player.interactOn(golem, InteractionHand.MAIN_HAND);
                // Three conditions must hold: the action was consumed, the connector now holds
                // this golem's UUID, and the held stack has lost "Interface", so a selection binds
                // only once.
                if (!connected.consumesAction() || !golem.getUUID().equals(connector.connected())
                        || data(player.getMainHandItem()).contains("Interface"))
                    throw new IllegalStateException("Binder actual player interaction/clear held selection " + mode);
            }
            // This is the stack left in hand by the creative pass. Its custom data is overwritten
            // below.
            ItemStack binder = player.getMainHandItem();
            connector.connect(null);
            CompoundTag unloaded = new CompoundTag();
            // This far-off coordinate must start in an unloaded chunk, so a later hasChunkAt can
            // show whether the bind attempt loaded it.
            BlockPos missingSource = new BlockPos(240000, 310, 240000);
            if (level.hasChunkAt(missingSource)) throw new IllegalStateException("Binder unloaded fixture is loaded");
            unloaded.putLong("Interface", missingSource.asLong());
            // The dimension matches this level, so only the unloaded chunk can block this bind.
            unloaded.putString("Dimension", level.dimension().location().toString());
            binder.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                    net.minecraft.world.item.component.CustomData.of(unloaded));
            player.interactOn(golem, InteractionHand.MAIN_HAND);
            // A refused bind must leave the connector unlinked, leave the chunk unloaded and keep
            // the selection on the stack.
            if (connector.connected() != null || level.hasChunkAt(missingSource)
                    || !data(player.getMainHandItem()).contains("Interface"))
                throw new IllegalStateException("Binder unloaded source must retain selection and not load chunk");
            // The same tag now points at the real connector but names another dimension, so only
            // the dimension check can refuse it.
            unloaded.putLong("Interface", connectorPos.asLong());
            unloaded.putString("Dimension", "minecraft:the_nether");
            binder.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                    net.minecraft.world.item.component.CustomData.of(unloaded));
            player.interactOn(golem, InteractionHand.MAIN_HAND);
            if (connector.connected() != null || !data(player.getMainHandItem()).contains("Interface"))
                throw new IllegalStateException("Binder cross dimension source gate");
            System.out.println("TT GOLEM BINDER AUDIT: ALL PASS (native block selection,Player.interactOn survival/creative,held selection consumed once,unloaded source,no chunk load,dimension gate)");
        } finally {
            player.setGameMode(oldMode);
            player.setShiftKeyDown(oldShift);
            player.setPos(oldPos);
            player.setItemInHand(InteractionHand.MAIN_HAND, oldMain);
            // Unlinking here stops the golem from staying bound to the connector after the test.
            connector.connect(null);
        }
    }
    /**
     * Returns a copy of the stack's custom-data tag, or an empty tag when the component is absent,
     * so reading it never changes the stack.
     */
    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
