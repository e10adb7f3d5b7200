// Stand-in for Minecraft's RenderType (not the real class): only what this mod calls.
package net.minecraft.client.renderer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * A named way of drawing: vertex format, primitive mode and (for entity types) texture. Types
 * made from the same name and texture are the same object, so buffers can be keyed by them.
 */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private static final RenderType SOLID = of("solid", DefaultVertexFormat.BLOCK, null);
    private static final RenderType CUTOUT_MIPPED = of("cutout_mipped", DefaultVertexFormat.BLOCK, null);
    private static final RenderType CUTOUT = of("cutout", DefaultVertexFormat.BLOCK, null);
    private static final RenderType TRANSLUCENT = of("translucent", DefaultVertexFormat.BLOCK, null);
    private static final RenderType TRIPWIRE = of("tripwire", DefaultVertexFormat.BLOCK, null);

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final ResourceLocation texture;

    /**
     * Only the name, vertex format, mode and texture are kept in this stub; Minecraft's RenderType
     * also holds the draw state (blending, depth, culling, texture binding) it sets up before
     * drawing.
     */
    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, ResourceLocation texture) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.texture = texture;
    }

    private static RenderType of(String name, VertexFormat format, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]",
                key -> new RenderType(name, format, VertexFormat.Mode.QUADS, texture));
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutoutMipped() {
        return CUTOUT_MIPPED;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType tripwire() {
        return TRIPWIRE;
    }

    /** The block layers in the order the level draws them. */
    public static List<RenderType> chunkBufferLayers() {
        return List.of(SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT, TRIPWIRE);
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return of("entity_solid", DefaultVertexFormat.NEW_ENTITY, texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return of("entity_cutout", DefaultVertexFormat.NEW_ENTITY, texture);
    }

    /**
     * Here it differs from entityCutout only by name, whereas Minecraft's version turns face
     * culling off.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY, texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return of("entity_translucent", DefaultVertexFormat.NEW_ENTITY, texture);
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public VertexFormat format() {
        return format;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
