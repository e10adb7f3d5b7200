/*
 * Defines a portal block and the logic that creates it and moves players through it. A
 * lowest-priority left-click handler lets a server player holding an AwakenedPick call open on
 * bedrock, turning it into a portal or air depending on world and height. Touching the portal runs
 * travel: from a surface world the player goes to the bedrock dimension at y 251 after chamber
 * clears bedrock in that column. From the bedrock dimension the player goes to the overworld at a
 * random spot near their x/z. Right-clicking the portal reverts it to bedrock.
 */
package dev.dalmetec.ttmodern;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Unbreakable, non-solid portal block linking the surface world and the bedrock dimension.
 */
@EventBusSubscriber(modid = "ttinkerer")
public final class BedrockPortal extends Block {
    /**
     * Registered under the name bedrock_portal through KamiRegistries.BLOCKS.
     */
    static final DeferredBlock<BedrockPortal> BLOCK = KamiRegistries.BLOCKS.register(
            "bedrock_portal", BedrockPortal::new);
    public static final ResourceKey<Level> DIMENSION = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("ttinkerer", "bedrock"));

    public BedrockPortal() {
        // Strength -1 makes it unbreakable by mining; no collision lets players walk into it so
        // entityInside fires, and mobs may never spawn on it.
        super(BlockBehaviour.Properties.of().strength(-1, 6.0e6F).sound(SoundType.STONE)
                .noCollission().noOcclusion().noLootTable()
                .isValidSpawn((state, world, pos, entity) -> false));
    }

    /**
     * Calling this empty method loads the class, which runs the static registration above.
     */
    static void init() {}

    static boolean bedrock(Level world) { return world.dimension().equals(DIMENSION); }

    static boolean surface(Level world) {
        // Any natural, non-ultrawarm dimension type counts as a surface world.
        return world.dimensionType().natural() && !world.dimensionType().ultraWarm();
    }

    /** Turns low surface bedrock or the bedrock dimension's roof into a portal; other bedrock there is cleared. */
    public static boolean open(ServerPlayer player, BlockPos pos) {
        var level = player.serverLevel();
        // Gives up if the feature is off, the block is not bedrock, or the player lacks
        // permission, is a spectator, or is blocked by their game mode.
        if (!TinkererConfig.bedrockEnabled() || !level.getBlockState(pos).is(Blocks.BEDROCK)
                || !level.mayInteract(player, pos) || player.isSpectator()
                || player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())) {
            return false;
        }
        // Surface bedrock below y 5 and bedrock-dimension bedrock at y 254 or higher become
        // portals; the result is whatever setBlockAndUpdate reports.
        if ((surface(level) && pos.getY() < 5) || (bedrock(level) && pos.getY() > 253)) {
            return level.setBlockAndUpdate(pos, BLOCK.get().defaultBlockState());
        }
        if (bedrock(level) && pos.getY() <= 253) {
            return level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
        return false;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void click(PlayerInteractEvent.LeftClickBlock event) {
        // Runs at lowest priority so earlier handlers can cancel or deny first; only a fresh click
        // by a server player holding an AwakenedPick, within reach plus one block, passes.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
                || event.getUseItem() == TriState.FALSE || event.isCanceled()
                || event.getUseBlock() == TriState.FALSE
                || !(event.getEntity() instanceof ServerPlayer player)
                || !(player.getMainHandItem().getItem() instanceof AwakenedPick)
                || !player.canInteractWithBlock(event.getPos(), 1)) {
            return;
        }
        open(player, event.getPos());
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos,
            Player player, BlockHitResult hit) {
        // Reverting happens only on the server and only with permission; PASS is returned in every
        // case.
        if (!world.isClientSide && world.mayInteract(player, pos)) {
            world.setBlockAndUpdate(pos, Blocks.BEDROCK.defaultBlockState());
        }
        return InteractionResult.PASS;
    }

    @Override protected void entityInside(BlockState state, Level world, BlockPos pos, Entity entity) {
        // Non-player entities overlapping the portal are ignored.
        if (entity instanceof ServerPlayer player) travel(player, pos);
    }

    static boolean travel(ServerPlayer player, BlockPos pos) {
        var source = player.serverLevel();
        // Rechecks that the block is still a portal and that the player is alive and neither
        // riding nor ridden.
        if (!TinkererConfig.bedrockEnabled() || !source.getBlockState(pos).is(BLOCK.get())
                || player.isPassenger() || player.isVehicle() || !player.isAlive()) {
            return false;
        }

        if (surface(source)) {
            ServerLevel destination = player.server.getLevel(DIMENSION);
            if (destination == null) return false;
            // Clearing the column first leaves air at y 250 to 253 around the y 251 arrival spot,
            // with a return portal at 254.
            chamber(destination, pos);
            player.teleportTo(destination, pos.getX() + 0.5, 251, pos.getZ() + 0.5, 0, 0);
            return true;
        }
        if (bedrock(source)) {
            // The return trip always targets the overworld, whichever surface world the player
            // entered from.
            ServerLevel destination = player.server.overworld();
            BlockPos landing = returnPosition(destination, player.getX(), player.getZ(), new Random());
            if (landing == null) return false;
            player.teleportTo(destination, landing.getX() + 0.5, landing.getY(), landing.getZ() + 0.5, 0, 0);
            return true;
        }
        return false;
    }

    static void chamber(ServerLevel level, BlockPos portal) {
        for (int y = 250; y <= 254; y++) {
            BlockPos chamberPos = new BlockPos(portal.getX(), y, portal.getZ());
            // Only bedrock is replaced; any other block in the column stays.
            if (level.getBlockState(chamberPos).is(Blocks.BEDROCK)) {
                level.setBlockAndUpdate(chamberPos, y == 254
                        ? BLOCK.get().defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
        }
    }

    /** Scans down from y=120 at a random offset of up to 50 blocks for the first non-air block and
     * returns the spot three blocks above it, or null if the column is empty. */
    static BlockPos returnPosition(ServerLevel level, double x, double z, Random random) {
        // The offset is -50 to 49 from the truncated coordinate, so x = 10.7 with a roll of 80
        // gives dx = 40.
        int dx = (int) x + random.nextInt(100) - 50, dz = (int) z + random.nextInt(100) - 50, dy = 120;
        while (dy >= level.getMinBuildHeight() && level.getBlockState(new BlockPos(dx, dy, dz)).isAir()) dy--;
        // A topmost solid block at y 64 yields a landing at y 67.
        return dy < level.getMinBuildHeight() ? null : new BlockPos(dx, dy + 3, dz);
    }

    /**
     * No entity may destroy this block by any means that consults this check.
     */
    @Override public boolean canEntityDestroy(BlockState state, BlockGetter world, BlockPos pos, Entity entity) {
        return false;
    }
}
