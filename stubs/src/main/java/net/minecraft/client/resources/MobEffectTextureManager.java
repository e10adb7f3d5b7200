// Stand-in for Minecraft's MobEffectTextureManager (not the real class): only what this mod calls.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/** Effect icons: the sprite named by the effect's id, read from textures/mob_effect. */
public class MobEffectTextureManager {
    private final TextureAtlas atlas;

    public MobEffectTextureManager(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        ResourceLocation id = effect.unwrapKey().map(key -> key.location()).orElse(ResourceLocation.withDefaultNamespace("missingno"));
        return atlas.getSprite(id);
    }
}
