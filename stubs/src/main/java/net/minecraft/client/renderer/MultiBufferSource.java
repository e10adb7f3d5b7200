// Stand-in for Minecraft's MultiBufferSource (not the real interface): only what this mod calls.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out one vertex sink per render type. */
@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Keeps one BufferBuilder per render type until a batch ends; ending a batch draws nothing
     * and discards what was collected.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        private RenderType last;

        protected BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            last = type;
            return builders.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format()));
        }

        public void endBatch() {
            builders.clear();
            last = null;
        }

        public void endBatch(RenderType type) {
            builders.remove(type);
        }
    }
}
