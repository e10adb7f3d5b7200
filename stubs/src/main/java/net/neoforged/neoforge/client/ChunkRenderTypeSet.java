// Stand-in for NeoForge's ChunkRenderTypeSet (not the real class): only what this mod calls.
package net.neoforged.neoforge.client;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

/** A set of block layers, iterated in the level's drawing order. */
public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        Set<RenderType> ordered = new LinkedHashSet<>();
        List<RenderType> given = List.of(types);
        for (RenderType layer : RenderType.chunkBufferLayers()) if (given.contains(layer)) ordered.add(layer);
        return new ChunkRenderTypeSet(ordered);
    }

    @Override
    public Iterator<RenderType> iterator() {
        return types.iterator();
    }
}
