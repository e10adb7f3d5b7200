/*
 * Runs a server-side self-test of the bedrock portal against the live overworld and bedrock
 * dimension, throwing IllegalStateException at the first failed expectation. It places bedrock in
 * a fixed surface column and a destination column. It then drives BedrockPortal through direct
 * open calls, a canceled event, the dimension-id setting, the real event bus, chamber carving,
 * entity contact and a right click. Each touched block and the config value are captured before
 * they change and put back in the finally block, so a failure partway through still leaves both
 * worlds and the config as found.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

final class BedrockPortalAudit {
    /**
     * Every assertion goes through here, so a failure carries the prefix plus the step's
     * description and unwinds run into its finally block.
     */
    static void check(boolean condition, String detail) {
        if (!condition) throw new IllegalStateException("TT bedrock portal: " + detail);
    }

    /**
     * The bedrock level comes from getLevel and is used without a null check, so the bedrock
     * dimension must exist on this server.
     */
    static void run(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        ServerLevel bedrock = server.getLevel(BedrockPortal.DIMENSION);
        FakePlayer player = new FakePlayer(overworld, new GameProfile(UUID.randomUUID(), "PortalAudit"));
        player.setGameMode(GameType.SURVIVAL);
        // A survival fake player holding the awakened pick stands centered over the test column at
        // x=25, z=25, two blocks above the y4 bedrock, so it is in reach for the later event-bus
        // click.
        player.setPos(25.5, 6.0, 25.5);
        player.setItemInHand(InteractionHand.MAIN_HAND,
                new ItemStack(AwakenedPick.ITEM.get()));

        // Save the two surface blocks and the destination column touched by
        // this audit so they can be restored afterwards.
        BlockPos bottom = new BlockPos(25, 4, 25), top = bottom.above();
        java.util.Map<BlockPos, BlockState> saved = new HashMap<>();
        saved.put(bottom, overworld.getBlockState(bottom));
        saved.put(top, overworld.getBlockState(top));
        java.util.Map<BlockPos, BlockState> savedBedrock = new HashMap<>();
        // Filling y250 to y255 with bedrock gives chamber a known column to carve; each original
        // state is recorded before being overwritten, so the finally block returns the column to
        // what it held.
        for (int y = 250; y <= 255; y++) {
            BlockPos target = new BlockPos(bottom.getX(), y, bottom.getZ());
            savedBedrock.put(target, bedrock.getBlockState(target));
            bedrock.setBlock(target, Blocks.BEDROCK.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
        }
        // Read before the try so the finally block can put the setting back even if a check fails
        // while it is set to zero.
        int oldDimensionId = TinkererConfig.BEDROCK_DIMENSION_ID.get();
        try {
            overworld.setBlock(bottom, Blocks.BEDROCK.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
            overworld.setBlock(top, Blocks.BEDROCK.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
            // The portal may open only at surface y4: opening at y5 must be refused and the block
            // must stay bedrock.
            check(!BedrockPortal.open(player, top)
                    && overworld.getBlockState(top).is(Blocks.BEDROCK),
                    "surface y5 stays bedrock");
            // BedrockPortal.click is called directly with an event already marked canceled, and it
            // must leave y4 as bedrock.
            var canceled = new PlayerInteractEvent.LeftClickBlock(player, bottom,
                    Direction.UP, PlayerInteractEvent.LeftClickBlock.Action.START);
            canceled.setCanceled(true);
            BedrockPortal.click(canceled);
            check(overworld.getBlockState(bottom).is(Blocks.BEDROCK),
                    "canceled native event opens no portal");
            // A dimension id of zero must make open refuse; the real id is put back right after so
            // the event-bus steps below see it.
            TinkererConfig.BEDROCK_DIMENSION_ID.set(0);
            check(!BedrockPortal.open(player, bottom),
                    "legacy config zero disables portal access");
            TinkererConfig.BEDROCK_DIMENSION_ID.set(oldDimensionId);

            var click = new PlayerInteractEvent.LeftClickBlock(player, bottom, Direction.UP,
                    PlayerInteractEvent.LeftClickBlock.Action.START);
            // At (100, 6, 100) the player is about 75 blocks from the column, so the posted event
            // is out of reach and y4 must stay bedrock; the same event is then reposted from the
            // original spot, where it must open the portal.
            player.setPos(100, 6, 100);
            NeoForge.EVENT_BUS.post(click);
            check(overworld.getBlockState(bottom).is(Blocks.BEDROCK),
                    "out-of-reach native event cannot open portal before vanilla distance check");
            player.setPos(25.5, 6, 25.5);
            NeoForge.EVENT_BUS.post(click);
            check(overworld.getBlockState(bottom).is(BedrockPortal.BLOCK.get()),
                    "real event bus left click opens surface y4");
            var portalState = BedrockPortal.BLOCK.get().defaultBlockState();
            // The opened portal must have an empty collision shape at y4 and no item form.
            check(portalState.getCollisionShape(overworld, bottom).isEmpty()
                    && BedrockPortal.BLOCK.get().asItem() == Items.AIR,
                    "original collisionless portal has no item");
            // With the destination column prefilled as bedrock, carving must clear y250 to y253,
            // place a portal at y254 and keep the y255 roof as bedrock.
            BedrockPortal.chamber(bedrock, bottom);
            for (int y = 250; y <= 253; y++)
                check(bedrock.getBlockState(new BlockPos(25, y, 25)).isAir(),
                        "original destination chamber y" + y);
            check(bedrock.getBlockState(new BlockPos(25, 254, 25))
                    .is(BedrockPortal.BLOCK.get()) && bedrock.getBlockState(
                    new BlockPos(25, 255, 25)).is(Blocks.BEDROCK),
                    "portal at254 and intact255 roof");
            // Carving the chamber leaves non-bedrock blocks in place.
            BlockPos interiorQuirk = new BlockPos(25, 250, 25);
            bedrock.setBlock(interiorQuirk, Blocks.DIAMOND_ORE.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
            // Carving again over diamond ore at y250 must leave the ore in place rather than
            // clearing it.
            BedrockPortal.chamber(bedrock, bottom);
            check(bedrock.getBlockState(interiorQuirk).is(Blocks.DIAMOND_ORE),
                    "chamber preserves non-bedrock ore quirk");

            // Inside the bedrock dimension, bedrock at or below y253 is removed without drops.
            FakePlayer destinationPlayer = new FakePlayer(bedrock,
                    new GameProfile(UUID.randomUUID(), "PortalInsideAudit"));
            destinationPlayer.setGameMode(GameType.SURVIVAL);
            bedrock.setBlock(interiorQuirk, Blocks.BEDROCK.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
            // The y250 spot from the ore step is bedrock again, so open must report success and
            // leave air there.
            check(BedrockPortal.open(destinationPlayer, interiorQuirk)
                    && bedrock.getBlockState(interiorQuirk).isAir(),
                    "inside bedrock<=253 removes without drops");

            // Non-player entities touching the portal are ignored.
            var cow = EntityType.COW.create(overworld);
            // The cow sits inside the portal block at y4.25 with AI and gravity off, so it stays
            // put while entityInside is invoked directly.
            cow.setPos(25.5, 4.25, 25.5);
            cow.setNoAi(true);
            cow.setNoGravity(true);
            overworld.addFreshEntity(cow);
            try {
                BedrockPortal.BLOCK.get().entityInside(overworld.getBlockState(bottom),
                        overworld, bottom, cow);
                // The cow must still be in the overworld and not removed; the inner finally
                // discards it even when this check fails.
                check(cow.level() == overworld && !cow.isRemoved(),
                        "original block collision ignores nonplayer entities");
            } finally {
                cow.discard();
            }

            // Right-clicking closes the portal back to bedrock.
            InteractionResult close = BedrockPortal.BLOCK.get().useWithoutItem(
                    overworld.getBlockState(bottom), overworld, bottom, player,
                    new BlockHitResult(Vec3.atCenterOf(bottom), Direction.UP, bottom, false));
            // Closing must return PASS and turn y4 back into bedrock.
            check(close == InteractionResult.PASS
                    && overworld.getBlockState(bottom).is(Blocks.BEDROCK),
                    "right click closes to bedrock");
            System.out.println("TT BEDROCK PORTAL AUDIT: ALL PASS (native left-click bus/cancellation/config0/surface height,"
                    + "collision/no item,chamber/roof/ore conservation,interior excavation,nonplayer collision retained,right-click closure)");
        } finally {
            // Runs on success and failure alike: config first, then the saved overworld and
            // bedrock-dimension states, then the fake player is discarded.
            TinkererConfig.BEDROCK_DIMENSION_ID.set(oldDimensionId);
            saved.forEach((pos, state) -> overworld.setBlock(pos, state,
                    Block.UPDATE_CLIENTS));
            savedBedrock.forEach((pos, state) -> bedrock.setBlock(pos, state,
                    Block.UPDATE_CLIENTS));
            player.discard();
        }
    }
}
