// Stand-in for Minecraft's Pack (not the real class): a pack id and the folder (or jar root) holding its files.
package net.minecraft.server.packs.repository;

import java.nio.file.Path;

public record Pack(String id, Path root) {
    public String getId() { return id; }
}
