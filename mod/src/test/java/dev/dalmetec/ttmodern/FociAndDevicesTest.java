package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** G5 and G6: the wand foci and the devices. The mod's own audits check most jobs. */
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
        BlockPos iface = at.offset(1, 0, 0);
        BlockPos chest = iface.offset(3, 0, 0);
        level.setBlockAndUpdate(iface, ThaumicTinkererModern.INTERFACE.get().defaultBlockState());
        level.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
        ServerPlayer player = Jobs.player(at);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThaumicTinkererModern.CONNECTOR.get()));
        for (BlockPos target : new BlockPos[] {iface, chest}) {
            player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(target), Direction.UP, target, false));
        }
        assertEquals(chest, ((TransvectorEntity) level.getBlockEntity(iface)).target());
    }

    @Test
    void transvectorReachesTheLinkedBlocksInventoryTanksAndEnergy() {
        TransvectorAudit.run(Jobs.level());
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
        LocomotiveAudit.run(Jobs.level());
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
    void repairerRepairsToolsWithEssentia() {
        RepairerAudit.run(Jobs.level());
    }

    @Test
    void enchanterSellsEnchantmentsForVis() {
        EnchanterStructureAudit.run(Jobs.level());
        EnchanterSelectionAudit.run(Jobs.level());
        EnchanterCostsAudit.run();
        EnchanterMenuAudit.run(Jobs.level());
        EnchanterProcessAudit.run(Jobs.level());
        EnchanterLifecycleAudit.run(Jobs.level());
    }
}
