package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ResearchProgress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/**
 * The research each player had completed when last seen, kept with the world in the file
 * ttinkerer_share_knowledge.dat, so that a Tome of Knowledge Sharing can hand its owner's research
 * on while the owner is offline. An online owner's research is read live (and archived).
 */
final class ShareKnowledgeArchive {
    private static final String FILE = "ttinkerer_share_knowledge.dat";
    private static final Map<UUID, Set<String>> ARCHIVE = new HashMap<>();

    private ShareKnowledgeArchive() {}

    /** Loads the archive when a server has started, archives players as they leave, saves it when the server stops. */
    static void register() {
        NeoForge.EVENT_BUS.addListener(ShareKnowledgeArchive::load);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> archive(event.getEntity()));
        NeoForge.EVENT_BUS.addListener(ShareKnowledgeArchive::save);
    }

    /** Records the player's completed research now. */
    static synchronized void archive(Player player) {
        ARCHIVE.put(player.getUUID(), Set.copyOf(ResearchProgress.completed(player.getPersistentData())));
    }

    /** The owner's completed research: live when online, else as last archived (empty if never seen). */
    static synchronized Set<String> research(MinecraftServer server, UUID owner) {
        ServerPlayer online = server.getPlayerList().getPlayer(owner);
        if (online != null) archive(online);
        return ARCHIVE.getOrDefault(owner, Set.of());
    }

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve(FILE);
    }

    private static synchronized void load(ServerStartedEvent event) {
        ARCHIVE.clear();
        Path file = file(event.getServer());
        if (!Files.exists(file)) return;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            CompoundTag saved = NbtIo.read(in);
            for (String owner : saved.getAllKeys()) {
                ListTag list = saved.getList(owner, Tag.TAG_STRING);
                Set<String> keys = new LinkedHashSet<>();
                for (int i = 0; i < list.size(); i++) keys.add(list.getString(i));
                ARCHIVE.put(UUID.fromString(owner), keys);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static synchronized void save(ServerStoppingEvent event) {
        event.getServer().getPlayerList().getPlayers().forEach(ShareKnowledgeArchive::archive);
        CompoundTag saved = new CompoundTag();
        ARCHIVE.forEach((owner, keys) -> {
            ListTag list = new ListTag();
            keys.forEach(key -> list.add(StringTag.valueOf(key)));
            saved.put(owner.toString(), list);
        });
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file(event.getServer())))) {
            NbtIo.write(saved, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
