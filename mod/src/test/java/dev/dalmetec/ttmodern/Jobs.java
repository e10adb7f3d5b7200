package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import standin.host.Launcher;

/** The tests' fixture: the mod booted once through the launcher, as the start does. */
final class Jobs {
    private static int players;

    private Jobs() {}

    static MinecraftServer server() {
        return Launcher.shared().server();
    }

    static ServerLevel level() {
        return server().overworld();
    }

    /** A survival player standing on stone at the given position, joined to the overworld. */
    static ServerPlayer player(BlockPos at) {
        String name = "tester" + players++;
        ServerPlayer player = new ServerPlayer(server(), level(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        level().setBlockAndUpdate(at.below(), Blocks.STONE.defaultBlockState());
        player.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level().addNewPlayer(player);
        return player;
    }
}
