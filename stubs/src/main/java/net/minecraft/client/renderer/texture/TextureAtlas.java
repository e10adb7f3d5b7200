// Stand-in for Minecraft's TextureAtlas (not the real class): only what this mod calls.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A texture atlas. A sprite named ns:path exists when the PNG ns:textures/[directory]path.png is
 * in the resources; its size is read from the PNG header. Any other name gives the missingno
 * sprite.
 */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");

    private final ResourceLocation location;
    private final String directory;
    private final ResourceManager resources;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new ConcurrentHashMap<>();
    private final TextureAtlasSprite missing;

    public TextureAtlas(ResourceLocation location, String directory, ResourceManager resources) {
        this.location = location;
        this.directory = directory;
        this.resources = resources;
        this.missing = new TextureAtlasSprite(location,
                new SpriteContents(ResourceLocation.withDefaultNamespace("missingno"), 16, 16));
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, this::load);
    }

    private TextureAtlasSprite load(ResourceLocation name) {
        if (resources == null) return missing;
        Optional<Resource> resource = resources.getResource(
                ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "textures/" + directory + name.getPath() + ".png"));
        if (resource.isEmpty()) return missing;
        try (InputStream in = resource.get().open()) {
            // A PNG holds its width and height as big-endian ints at bytes 16 and 20 (IHDR).
            byte[] header = in.readNBytes(24);
            if (header.length < 24) return missing;
            int width = (header[16] & 255) << 24 | (header[17] & 255) << 16 | (header[18] & 255) << 8 | header[19] & 255;
            int height = (header[20] & 255) << 24 | (header[21] & 255) << 16 | (header[22] & 255) << 8 | header[23] & 255;
            return new TextureAtlasSprite(location, new SpriteContents(name, width, height));
        } catch (IOException e) {
            return missing;
        }
    }
}
