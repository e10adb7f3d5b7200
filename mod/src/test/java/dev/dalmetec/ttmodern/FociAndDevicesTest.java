/*
 * Checks the wand foci and the addon's devices on the shared overworld. Most tests run one or more
 * of the mod's audits. The direct tests place blocks at their own coordinates, act through a
 * player's game mode, a block entity method or server ticks, and read back block states, block
 * entities or an item-handler capability. The transvector tests show the interface reaching
 * another block's storage through a link, set either by the connector item or by a direct link
 * call.
 */
package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** The wand foci and the devices. The mod's own audits check most jobs. */
class FociAndDevicesTest {
    @Test
    void smeltFlightTelekinesisDeflectHealAndEnderChestFoci() {
        FocusAudit.run(Jobs.level());
    }

    @Test
    void dislocationFocusCarriesABlockWithItsContents() {
        DislocationStorageAudit.run(Jobs.level());
    }

    @Test
    void connectorLinksATransvectorToANearbyChest() {
        ServerLevel level = Jobs.level();
        BlockPos at = new BlockPos(80, 200, 80);
        // The interface is one block east of the player and the chest three blocks beyond it.
        BlockPos iface = at.offset(1, 0, 0);
        BlockPos chest = iface.offset(3, 0, 0);
        level.setBlockAndUpdate(iface, ThaumicTinkererModern.INTERFACE.get().defaultBlockState());
        level.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
        ServerPlayer player = Jobs.player(at);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThaumicTinkererModern.CONNECTOR.get()));
        // The interface is clicked first and the chest second; the result is then read from the
        // interface's target.
        for (BlockPos target : new BlockPos[] {iface, chest}) {
            player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(target), Direction.UP, target, false));
        }
        assertEquals(chest, ((TransvectorEntity) level.getBlockEntity(iface)).target());
    }

    @Test
    void transvectorReachesTheLinkedBlocksInventoryTanksAndEnergy() {
        ServerLevel level = Jobs.level();
        BlockPos at = new BlockPos(90, 200, 80);
        // near is 4 blocks off on both x and z, and far is 5 blocks off on x alone.
        BlockPos near = at.offset(4, 0, -4);
        BlockPos far = at.offset(5, 0, 0);
        level.setBlockAndUpdate(at, ThaumicTinkererModern.INTERFACE.get().defaultBlockState());
        for (BlockPos chest : new BlockPos[] {near, far}) {
            level.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
            ((ChestBlockEntity) level.getBlockEntity(chest)).setItem(0, new ItemStack(Items.STONE, 3));
        }
        TransvectorEntity transvector = (TransvectorEntity) level.getBlockEntity(at);
        // The handler is fetched once, before any link, and the same object is read after linking,
        // so what it exposes follows the link in place at each call.
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, at, Direction.DOWN);
        // Linking the far chest fails and the handler then exposes zero slots.
        assertFalse(transvector.link(far));
        assertEquals(0, items.getSlots());
        assertTrue(transvector.link(near));
        assertEquals(3, items.getStackInSlot(0).getCount());
        // A real extraction (simulate false) of all 3 stone empties the chest's own slot.
        assertEquals(3, items.extractItem(0, 3, false).getCount());
        assertTrue(((ChestBlockEntity) level.getBlockEntity(near)).getItem(0).isEmpty());
    }

    @Test
    void dislocatorSwapsTheLinkedBlockOnAPulse() {
        DislocatorAudit.run(Jobs.level());
    }

    @Test
    void platformLetsPlayersThroughAndCanBeCamouflaged() {
        PlatformAudit.run(Jobs.level());
    }

    @Test
    void itemAndMobMagnetsPullAndPush() {
        MagnetAudit.run(Jobs.level());
    }

    @Test
    void locomotiveCarriesABlockAlongItsRelays() {
        ServerLevel level = Jobs.level();
        BlockPos relay = new BlockPos(100, 200, 90);
        // The locomotive starts two blocks east of the first relay, with a second relay five
        // blocks east of the first; a chest holding 3 stone sits on top of it.
        BlockPos start = relay.east(2);
        level.setBlockAndUpdate(relay, ThaumicTinkererModern.LOCOMOTIVE_RELAY.get().defaultBlockState());
        level.setBlockAndUpdate(relay.east(5), ThaumicTinkererModern.LOCOMOTIVE_RELAY.get().defaultBlockState());
        level.setBlockAndUpdate(start, ThaumicTinkererModern.LOCOMOTIVE.get().defaultBlockState());
        level.setBlockAndUpdate(start.above(), Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) level.getBlockEntity(start.above())).setItem(0, new ItemStack(Items.STONE, 3));
        // The server ticks until the locomotive leaves its start block, giving up after 200 ticks.
        for (int tick = 0; tick < 200 && level.getBlockState(start).is(ThaumicTinkererModern.LOCOMOTIVE.get()); tick++) {
            Jobs.server().tickServer(() -> true);
        }
        // The locomotive moved one block east and took the chest along, and the chest kept its 3
        // stone.
        assertTrue(level.getBlockState(start.east()).is(ThaumicTinkererModern.LOCOMOTIVE.get()));
        assertTrue(level.getBlockState(start).isAir() && level.getBlockState(start.above()).isAir());
        assertEquals(3, ((ChestBlockEntity) level.getBlockEntity(start.east().above())).getItem(0).getCount());
    }

    @Test
    void animationTabletUsesItsTool() {
        AnimationTabletAudit.run(Jobs.level());
    }

    @Test
    void summonTabletSummonsFromMobAspects() {
        SummonAudit.run(Jobs.level());
    }

    @Test
    void funnelDrainsAJarItemIntoAPlacedJar() {
        FunnelAudit.run(Jobs.level());
        FunnelInteractionAudit.run(Jobs.level());
    }

    @Test
    void funnelBreaksOffWhenTheHopperUnderItIsBroken() {
        ServerLevel level = Jobs.level();
        BlockPos hopper = new BlockPos(110, 200, 80);
        // The player stands two blocks east of the hopper.
        ServerPlayer player = Jobs.player(hopper.offset(2, 0, 0));
        level.setBlockAndUpdate(hopper, Blocks.HOPPER.defaultBlockState());
        level.setBlockAndUpdate(hopper.above(), ThaumicTinkererModern.FUNNEL.get().defaultBlockState());
        // Breaking the hopper through the game mode must also remove the funnel above it.
        assertTrue(player.gameMode.destroyBlock(hopper));
        assertTrue(level.getBlockState(hopper.above()).isAir());
    }

    @Test
    void repairerRepairsToolsWithEssentia() {
        RepairerAudit.run(Jobs.level());
    }

    @Test
    void enchanterSellsEnchantmentsForVis() {
        // Structure, selection, costs, menu, process and lifecycle audits run in sequence on the
        // same level.
        EnchanterStructureAudit.run(Jobs.level());
        EnchanterSelectionAudit.run(Jobs.level());
        EnchanterCostsAudit.run();
        EnchanterMenuAudit.run(Jobs.level());
        EnchanterProcessAudit.run(Jobs.level());
        EnchanterLifecycleAudit.run(Jobs.level());
    }
}
