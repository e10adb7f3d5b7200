/*
 * Runs the mod's client side against the shared launcher host, whose joined client player is
 * Minecraft.getInstance().player. Each world test places a block in the server overworld two
 * blocks east or west of that player and ticks the host so the client can see it. It then uses the
 * block through the client game mode, ticks again, and reads the outcome from the client screen,
 * the client level or the server block entity. All tests share one host and one player, so the
 * east and west offsets keep their blocks apart.
 */
package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;
import standin.host.Launcher;

/**
 * The client side of the jobs: the mod started in client mode with a joined player (its own surefire
 * execution, -Dstandin.dist=client).
 */
class ClientTest {
    @Test
    void clientMixinsApply() {
        // The shared host is booted first, so the audit checks a started mixin environment.
        Launcher.shared();
        MixinEnvironment.getCurrentEnvironment().audit();
    }

    @Test
    void tabletScreenOpensOnUseAndItsButtonReachesTheTablet() {
        Launcher.Host host = Launcher.shared();
        Minecraft mc = Minecraft.getInstance();
        ServerLevel level = host.server().overworld();
        BlockPos tablet = mc.player.blockPosition().east(2);
        level.setBlockAndUpdate(tablet, ThaumicTinkererModern.ANIMATION_TABLET.get().defaultBlockState());
        // The host ticks before the use so the client world holds the tablet; the hit's WEST face
        // is the face toward the player.
        host.tick(2);
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(tablet), Direction.WEST, tablet, false));
        host.tick(2);
        // The pattern checks both the screen type and that its menu is the tablet's.
        assertTrue(mc.screen instanceof TinkererClient.DeviceScreen<?> screen && screen.getMenu() instanceof AnimationTabletMenu);
        assertEquals(37, ((TinkererClient.DeviceScreen<?>) mc.screen).getMenu().slots.size());
        // The flag is read from the server before the press, so the check below holds whichever
        // way it started.
        boolean redstone = ((AnimationTabletEntity) level.getBlockEntity(tablet)).redstone;
        ((Button) mc.screen.renderables.getFirst()).onPress();
        host.tick(1);
        assertEquals(!redstone, ((AnimationTabletEntity) level.getBlockEntity(tablet)).redstone);
    }

    @Test
    void clearedPlatformCamouflageReachesTheClient() {
        Launcher.Host host = Launcher.shared();
        Minecraft mc = Minecraft.getInstance();
        ServerLevel level = host.server().overworld();
        // This is the server-side copy of the client player; held items for both uses are set on
        // it.
        var player = host.server().getPlayerList().getPlayer(mc.player.getUUID());
        BlockPos platform = mc.player.blockPosition().west(2);
        level.setBlockAndUpdate(platform, ThaumicTinkererModern.PLATFORM.get().defaultBlockState());
        host.tick(2);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(platform), Direction.EAST, platform, false);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
        host.tick(2);
        // The camouflage is read from mc.level, so it must have synced to the client and not only
        // changed on the server.
        assertTrue(((PlatformEntity) mc.level.getBlockEntity(platform)).camouflage().is(Blocks.STONE));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
        host.tick(2);
        // Using an empty hand on the same face clears the camouflage, and the client must then see
        // null.
        assertNull(((PlatformEntity) mc.level.getBlockEntity(platform)).camouflage());
    }
}
