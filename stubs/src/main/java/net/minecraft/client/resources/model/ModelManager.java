// Stand-in for Minecraft's ModelManager (not the real class): only what this mod calls.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Looks models up by id: an item's inventory model from models/item, a standalone model only if it
 * was registered as an additional model, and a block-state variant through blockstates. Anything
 * else is the missing model, a full cube with the missingno sprite.
 */
public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();
    private final ResourceManager resources;
    private final ModelBakery bakery;
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);
    private final BakedModel missingModel;

    public ModelManager(ResourceManager resources) {
        this.resources = resources;
        this.bakery = new ModelBakery(resources, getAtlas(TextureAtlas.LOCATION_BLOCKS)::getSprite);
        TextureAtlasSprite missing = getAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(ResourceLocation.withDefaultNamespace("missingno"));
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction side : Direction.values()) faces.put(side, List.of(ModelBakery.cubeFace(side, missing)));
        this.missingModel = new SimpleBakedModel(List.of(), faces, true, true, true, false, missing,
                ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY, RenderType.solid());
    }

    public BakedModel getModel(ModelResourceLocation location) {
        ResourceLocation id = location.id();
        return switch (location.variant()) {
            case ModelResourceLocation.INVENTORY_VARIANT -> bakery.model(id.withPrefix("item/")).orElse(missingModel);
            case ModelResourceLocation.STANDALONE_VARIANT ->
                    ModelBakery.ADDITIONAL_MODELS.contains(location) ? bakery.model(id).orElse(missingModel) : missingModel;
            default -> bakery.blockState(id, BlockModelShaper.parseVariant(location.variant())).orElse(missingModel);
        };
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    public BlockModelShaper getBlockModelShaper() {
        return blockModelShaper;
    }

    /** The atlas at this location; the mob-effect atlas reads its sprites from textures/mob_effect. */
    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, at -> new TextureAtlas(at,
                at.getPath().equals("textures/atlas/mob_effects.png") ? "mob_effect/" : "", resources));
    }
}
