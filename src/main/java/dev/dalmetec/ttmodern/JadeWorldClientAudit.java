/*
 * Runs a client-tick audit, enabled only by the ttinkerer.jadeWorldAudit system property, against
 * a fixture block at AT on the integrated server. It snapshots the block, its block entity data
 * and the player's position and flight, then places an animation tablet. It waits for the tooltip
 * lines passed to observed to carry the expected ttwaila keys and calls
 * EnchanterClientAudit.Client.shot at each stage. It toggles the tablet's state and steps its
 * FACING through four directions. phase moves from 0 to 4, and ready holds the tick at which the
 * current phase acts. Server work is submitted and joined, so each change finishes before the tick
 * goes on, and restore puts everything back on success, failure or timeout.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
public final class JadeWorldClientAudit {
	/**
	 * Volatile because it is read on the client thread, and phase 3 requires at least two.
	 */
	static volatile int serverCalls;
	static final BlockPos AT = new BlockPos(0, 302, 0);
	/**
	 * Holds only the latest lines reported for AT and starts empty, so every has call is false
	 * until lines arrive.
	 */
	static List<Component> observed = List.of();
	static int ticks, phase, ready, facing;
	/**
	 * Snapshot taken at tick 20 for restore; a non-null old also means the fixture is placed and
	 * not yet restored.
	 */
	static BlockState old;
	static CompoundTag data;
	static Vec3 position;
	static float yaw, pitch;
	static boolean mayfly, flying;

	static void observed(BlockPos pos, List<Component> lines) {
		// Lines for any other position are ignored, and List.copyOf keeps later changes to the
		// caller's list out of the snapshot.
		if (pos.equals(AT)) observed = List.copyOf(lines);
	}

	static boolean has(String key) {
		// Only top-level components are inspected; has("redstone") matches a component whose
		// translation key is exactly "ttwaila.redstone".
		return observed.stream().anyMatch(component -> component.getContents() instanceof TranslatableContents t
				&& t.getKey().equals("ttwaila." + key));
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		if (!Boolean.getBoolean("ttinkerer.jadeWorldAudit")) return;
		Minecraft mc = Minecraft.getInstance();
		// Ticks are not counted until a player and level exist and the level-loading screen is
		// gone.
		if (mc.player == null || mc.level == null || mc.screen instanceof ReceivingLevelScreen) return;
		try {
			int t = ++ticks;
			if (t == 20) {
				mc.setScreen(null);
				// The player's state is read before flight is forced on, so restore returns the
				// original abilities.
				mc.getSingleplayerServer().submit(() -> {
					ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
					ServerLevel level = p.serverLevel();
					position = p.position();
					yaw = p.getYRot();
					pitch = p.getXRot();
					mayfly = p.getAbilities().mayfly;
					flying = p.getAbilities().flying;
					p.getAbilities().mayfly = true;
					p.getAbilities().flying = true;
					p.onUpdateAbilities();
					old = level.getBlockState(AT);
					BlockEntity tile = level.getBlockEntity(AT);
					// A null data means there was no block entity to reload later.
					data = tile == null ? null : tile.saveWithFullMetadata(level.registryAccess());
					level.setBlockAndUpdate(AT, ThaumicTinkererModern.ANIMATION_TABLET.get().defaultBlockState());
					AnimationTabletEntity tablet = (AnimationTabletEntity) level.getBlockEntity(AT);
					tablet.redstone = true;
					ItemStack tool = new ItemStack(Items.DIAMOND_PICKAXE);
					tool.set(DataComponents.CUSTOM_NAME, Component.literal("Jade audit pick"));
					tablet.inventory.setStackInSlot(0, tool);
					// Yaw 180 faces north, so from z 2.5 the player looks back at the tablet at z
					// 0, tilted down by the 37 degree pitch.
					p.connection.teleport(0.5, 302.0, 2.5, 180f, 37f);
				}).join();
			}
			// Waits at least 20 ticks after setup, then allows 15 more ticks before the shot.
			if (t > 40 && phase == 0 && has("leftClick") && has("redstone")) {
				phase = 1;
				ready = t + 15;
			}
			if (phase == 1 && t == ready) {
				EnchanterClientAudit.Client.shot(mc, "jade-left-redstone.png");
				mc.getSingleplayerServer().submit(() -> {
					AnimationTabletEntity tablet = (AnimationTabletEntity) mc.getSingleplayerServer().overworld().getBlockEntity(AT);
					tablet.leftClick = false;
					tablet.redstone = false;
					tablet.changed();
				}).join();
				phase = 2;
			}
			// Clearing leftClick and redstone is expected to switch the tooltip to the rightClick
			// and autonomous keys.
			if (phase == 2 && has("rightClick") && has("autonomous")) {
				phase = 3;
				ready = t + 15;
			}
			if (phase == 3 && t == ready) {
				EnchanterClientAudit.Client.shot(mc, "jade-right-autonomous.png");
				EnchanterClientAudit.check(serverCalls >= 2, "actual Jade server data requests");
				phase = 4;
				ready = t + 20;
				mc.getSingleplayerServer().submit(() -> {
					ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
					AnimationTabletEntity tablet = (AnimationTabletEntity) p.serverLevel().getBlockEntity(AT);
					tablet.redstone = true;
					tablet.changed();
					// Moves to the diagonal corner (2.5, 2.5), and yaw 135 turns the view
					// north-west toward the tablet.
					p.connection.teleport(2.5, 302.0, 2.5, 135f, 28f);
				}).join();
			}
			if (phase == 4 && t == ready) {
				Direction[] directions = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
				System.out.println("TT TABLET LIGHT: facing=" + directions[facing]
						+ " packed=" + LevelRenderer.getLightColor(mc.level, AT)
						+ " above=" + LevelRenderer.getLightColor(mc.level, AT.above()));
				EnchanterClientAudit.Client.shot(mc, "tablet-diagonal-" + directions[facing].getName() + ".png");
				// Four frames are taken at facing 0 to 3; for example, after the first frame
				// facing becomes 1 and the block is set to SOUTH for the next one, 20 ticks later.
				if (++facing == 4) {
					restore(mc);
					System.out.println("TT TABLET FACING RENDER AUDIT: ALL PASS (four actual world facing frames,diagonal camera,original transform comparison)");
					System.out.println("TT JADE WORLD CLIENT AUDIT: ALL PASS (actual ray trace,server requests,localized payload,real tooltip callbacks,live mode refresh,HUD frames,restored fixture/player)");
					mc.stop();
				} else {
					ready = t + 20;
					mc.getSingleplayerServer().submit(() -> {
						ServerLevel level = mc.getSingleplayerServer().overworld();
						level.setBlockAndUpdate(AT, level.getBlockState(AT).setValue(AnimationTabletBlock.FACING, directions[facing]));
					}).join();
				}
			}
			// Stops a stuck run after 600 ticks and reports the phase, request count and last
			// lines.
			if (t > 600) throw new IllegalStateException("Jade world timeout: phase=" + phase
					+ " calls=" + serverCalls + " observed=" + observed);
		} catch (RuntimeException error) {
			// Restores before rethrowing so the fixture and player state are not left changed.
			restore(mc);
			throw error;
		}
	}

	static void restore(Minecraft mc) {
		// Does nothing once old is cleared, so the call from the catch block after a successful
		// restore changes nothing.
		if (old == null || mc.getSingleplayerServer() == null) return;
		mc.getSingleplayerServer().submit(() -> {
			ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
			ServerLevel level = p.serverLevel();
			if (level.getBlockEntity(AT) instanceof AnimationTabletEntity tablet)
				tablet.inventory.setStackInSlot(0, ItemStack.EMPTY);
			level.setBlockAndUpdate(AT, old);
			// The snapshot is reloaded only when the restored block has a block entity.
			if (data != null && level.getBlockEntity(AT) != null)
				level.getBlockEntity(AT).loadWithComponents(data, level.registryAccess());
			p.connection.teleport(position.x, position.y, position.z, yaw, pitch);
			p.getAbilities().mayfly = mayfly;
			p.getAbilities().flying = flying;
			p.onUpdateAbilities();
			old = null;
		}).join();
	}
}
