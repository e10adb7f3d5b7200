// Stand-in for Minecraft's ParticleRenderType (not the real interface): only what this mod calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.texture.TextureManager;

/** How a group of particles is drawn: begin sets the draw state and returns the buffer they fill. */
public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = (tesselator, textures) -> tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    ParticleRenderType NO_RENDER = (tesselator, textures) -> null;

    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);
}
