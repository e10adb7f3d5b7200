// Stand-in for Minecraft's ModelBakery (not the real class): only what this mod calls.
package net.minecraft.client.resources.model;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Reads block-state and model JSON from the resources and bakes them: parents are followed while
 * their files exist, textures resolve through "#name" references, elements become one quad per
 * face, and a model without elements but with "layer0" becomes a flat item (a front and a back
 * quad per layer). A file that is absent gives no model.
 */
public class ModelBakery {
    /** Standalone models registered through ModelEvent.RegisterAdditional. */
    public static final Set<ModelResourceLocation> ADDITIONAL_MODELS = ConcurrentHashMap.newKeySet();

    private final ResourceManager resources;
    private final Function<ResourceLocation, TextureAtlasSprite> sprites;
    private final Map<String, Optional<BakedModel>> baked = new HashMap<>();

    public ModelBakery(ResourceManager resources, Function<ResourceLocation, TextureAtlasSprite> sprites) {
        this.resources = resources;
        this.sprites = sprites;
    }

    /** The model ns:models/path.json, baked without rotation. */
    public synchronized Optional<BakedModel> model(ResourceLocation id) {
        return model(id, 0, 0);
    }

    /** The model that the block-state file of this block picks for the given property values. */
    public synchronized Optional<BakedModel> blockState(ResourceLocation block, Map<String, String> values) {
        JsonObject json = read(ResourceLocation.fromNamespaceAndPath(block.getNamespace(), "blockstates/" + block.getPath() + ".json"));
        if (json == null) return Optional.empty();
        if (json.has("variants")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("variants").entrySet()) {
                if (keyMatches(entry.getKey(), values)) return variant(entry.getValue());
            }
            return Optional.empty();
        }
        List<BakedModel> parts = new ArrayList<>();
        if (json.has("multipart")) {
            for (JsonElement part : json.getAsJsonArray("multipart")) {
                JsonObject object = part.getAsJsonObject();
                if (!object.has("when") || whenMatches(object.getAsJsonObject("when"), values)) {
                    variant(object.get("apply")).ifPresent(parts::add);
                }
            }
        }
        return parts.isEmpty() ? Optional.empty() : Optional.of(combine(parts));
    }

    private Optional<BakedModel> variant(JsonElement element) {
        // A list of variants always yields its first entry in this stub, unlike Minecraft, which
        // picks one at random by the entries' weights.
        JsonObject variant = element.isJsonArray() ? element.getAsJsonArray().get(0).getAsJsonObject() : element.getAsJsonObject();
        // Only model, x and y are read from a variant, so uvlock is ignored here, unlike
        // Minecraft, which keeps face textures fixed in world space when it is true.
        return model(ResourceLocation.parse(variant.get("model").getAsString()),
                variant.has("x") ? variant.get("x").getAsInt() : 0, variant.has("y") ? variant.get("y").getAsInt() : 0);
    }

    private static boolean keyMatches(String key, Map<String, String> values) {
        if (key.isEmpty() || key.equals("normal")) return true;
        for (String pair : key.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length != 2 || !kv[1].equals(values.get(kv[0]))) return false;
        }
        return true;
    }

    private static boolean whenMatches(JsonObject when, Map<String, String> values) {
        if (when.has("OR")) {
            for (JsonElement any : when.getAsJsonArray("OR")) if (whenMatches(any.getAsJsonObject(), values)) return true;
            return false;
        }
        if (when.has("AND")) {
            for (JsonElement all : when.getAsJsonArray("AND")) if (!whenMatches(all.getAsJsonObject(), values)) return false;
            return true;
        }
        for (Map.Entry<String, JsonElement> entry : when.entrySet()) {
            // Each value is compared literally, so a value starting with "!" is not negated here,
            // unlike Minecraft, which treats that prefix as negation.
            if (!List.of(entry.getValue().getAsString().split("\\|")).contains(values.get(entry.getKey()))) return false;
        }
        return true;
    }

    private Optional<BakedModel> model(ResourceLocation id, int rotationX, int rotationY) {
        String key = id + "@" + rotationX + "," + rotationY;
        Optional<BakedModel> known = baked.get(key);
        if (known != null) return known;
        baked.put(key, Optional.empty());
        Optional<BakedModel> model = Optional.ofNullable(bake(id, rotationX, rotationY));
        baked.put(key, model);
        return model;
    }

    private BakedModel bake(ResourceLocation id, int rotationX, int rotationY) {
        List<JsonObject> chain = new ArrayList<>();
        String root = null;
        for (ResourceLocation at = id; at != null && chain.size() < 32; ) {
            JsonObject json = read(ResourceLocation.fromNamespaceAndPath(at.getNamespace(), "models/" + at.getPath() + ".json"));
            if (json == null) break;
            chain.add(json);
            root = json.has("parent") ? json.get("parent").getAsString() : null;
            at = root == null || root.startsWith("builtin/") ? null : ResourceLocation.parse(root);
        }
        if (chain.isEmpty()) return null;
        Map<String, String> textures = new HashMap<>();
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (chain.get(i).has("textures")) {
                chain.get(i).getAsJsonObject("textures").entrySet().forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        JsonArray elements = first(chain, "elements") == null ? null : first(chain, "elements").getAsJsonArray();
        // Rotations by the block-state variant, about the block centre.
        Matrix4f rotation = new Matrix4f().translate(0.5F, 0.5F, 0.5F)
                .rotateY((float) Math.toRadians(-rotationY)).rotateX((float) Math.toRadians(-rotationX))
                .translate(-0.5F, -0.5F, -0.5F);
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        if (elements != null) {
            for (JsonElement element : elements) bakeElement(element.getAsJsonObject(), textures, rotation, unculled, culled);
        } else {
            for (int layer = 0; textures.containsKey("layer" + layer); layer++) {
                TextureAtlasSprite sprite = sprite(textures, "layer" + layer);
                // Only a front and a back quad per layer are made here, unlike Minecraft's
                // generated item models, which also add edge quads along the sprite's opaque
                // pixels.
                unculled.add(quad(rotation, Direction.SOUTH, sprite, layer, true, 0, 0, 8.5F / 16, 1, 1, 8.5F / 16, new float[] {0, 0, 16, 16}));
                unculled.add(quad(rotation, Direction.NORTH, sprite, layer, true, 0, 0, 7.5F / 16, 1, 1, 7.5F / 16, new float[] {0, 0, 16, 16}));
            }
        }
        String particle = textures.containsKey("particle") ? "particle" : "layer0";
        JsonElement ao = first(chain, "ambientocclusion");
        JsonElement guiLight = first(chain, "gui_light");
        JsonElement renderType = first(chain, "render_type");
        return new SimpleBakedModel(unculled, culled, ao == null || ao.getAsBoolean(),
                guiLight == null || guiLight.getAsString().equals("side"), elements != null, "builtin/entity".equals(root),
                sprite(textures, particle), transforms(chain), overrides(chain.getFirst()),
                renderType == null ? RenderType.solid() : layer(renderType.getAsString()));
    }

    private void bakeElement(JsonObject element, Map<String, String> textures, Matrix4f variant,
            List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled) {
        float[] from = floats(element.getAsJsonArray("from"));
        float[] to = floats(element.getAsJsonArray("to"));
        Matrix4f rotation = new Matrix4f(variant);
        if (element.has("rotation")) {
            JsonObject turn = element.getAsJsonObject("rotation");
            float[] origin = floats(turn.getAsJsonArray("origin"));
            float angle = (float) Math.toRadians(turn.get("angle").getAsFloat());
            // The element's rescale flag is ignored here, unlike Minecraft, which stretches a
            // rotated element so that it still spans the block.
            rotation.translate(origin[0] / 16, origin[1] / 16, origin[2] / 16);
            switch (turn.get("axis").getAsString()) {
                case "x" -> rotation.rotateX(angle);
                case "y" -> rotation.rotateY(angle);
                default -> rotation.rotateZ(angle);
            }
            rotation.translate(-origin[0] / 16, -origin[1] / 16, -origin[2] / 16);
        }
        boolean shade = !element.has("shade") || element.get("shade").getAsBoolean();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject("faces").entrySet()) {
            Direction side = Direction.byName(entry.getKey());
            JsonObject face = entry.getValue().getAsJsonObject();
            // A face's own rotation key is ignored here, unlike Minecraft, which turns the face's
            // texture coordinates by 0, 90, 180 or 270 degrees.
            float[] uv = face.has("uv") ? floats(face.getAsJsonArray("uv")) : defaultUv(side, from, to);
            String texture = face.get("texture").getAsString();
            BakedQuad quad = quad(rotation, side, sprite(textures, texture.startsWith("#") ? texture.substring(1) : texture),
                    face.has("tintindex") ? face.get("tintindex").getAsInt() : -1, shade,
                    from[0] / 16, from[1] / 16, from[2] / 16, to[0] / 16, to[1] / 16, to[2] / 16, uv);
            if (face.has("cullface")) {
                Direction cull = turn(variant, Direction.byName(face.get("cullface").getAsString()));
                culled.computeIfAbsent(cull, d -> new ArrayList<>()).add(quad);
            } else {
                unculled.add(quad);
            }
        }
    }

    private static float[] defaultUv(Direction side, float[] from, float[] to) {
        return switch (side) {
            case DOWN, UP -> new float[] {from[0], from[2], to[0], to[2]};
            case NORTH, SOUTH -> new float[] {from[0], 16 - to[1], to[0], 16 - from[1]};
            default -> new float[] {from[2], 16 - to[1], to[2], 16 - from[1]};
        };
    }

    /**
     * One face of the box (x0,y0,z0)-(x1,y1,z1), corners in the order top-left, bottom-left,
     * bottom-right, top-right as seen from outside.
     */
    private static BakedQuad quad(Matrix4f rotation, Direction side, TextureAtlasSprite sprite, int tint, boolean shade,
            float x0, float y0, float z0, float x1, float y1, float z1, float[] uv) {
        float[][] corners = switch (side) {
            case DOWN -> new float[][] {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
            case UP -> new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case NORTH -> new float[][] {{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][] {{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][] {{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][] {{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
        };
        float[][] uvs = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            Vector3f at = rotation.transformPosition(corners[i][0], corners[i][1], corners[i][2], new Vector3f());
            data[i * 8] = Float.floatToRawIntBits(at.x());
            data[i * 8 + 1] = Float.floatToRawIntBits(at.y());
            data[i * 8 + 2] = Float.floatToRawIntBits(at.z());
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(sprite.getU(uvs[i][0] / 16));
            data[i * 8 + 5] = Float.floatToRawIntBits(sprite.getV(uvs[i][1] / 16));
        }
        return new BakedQuad(data, tint, turn(rotation, side), sprite, shade);
    }

    /** A full-block face drawn with the sprite, culled against its own side. */
    static BakedQuad cubeFace(Direction side, TextureAtlasSprite sprite) {
        return quad(new Matrix4f(), side, sprite, -1, true, 0, 0, 0, 1, 1, 1, new float[] {0, 0, 16, 16});
    }

    private static Direction turn(Matrix4f rotation, Direction side) {
        Vector3f normal = rotation.transformDirection(side.getStepX(), side.getStepY(), side.getStepZ(), new Vector3f());
        return Direction.getNearest(normal.x(), normal.y(), normal.z());
    }

    private static BakedModel combine(List<BakedModel> parts) {
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (BakedModel part : parts) {
            unculled.addAll(part.getQuads(null, null, null));
            for (Direction side : Direction.values()) {
                List<BakedQuad> quads = part.getQuads(null, side, null);
                if (!quads.isEmpty()) culled.computeIfAbsent(side, d -> new ArrayList<>()).addAll(quads);
            }
        }
        BakedModel first = parts.getFirst();
        return new SimpleBakedModel(unculled, culled, first.useAmbientOcclusion(), first.usesBlockLight(), first.isGui3d(),
                first.isCustomRenderer(), first.getParticleIcon(), first.getTransforms(), first.getOverrides(),
                first.getRenderTypes(null, null, null).iterator().next());
    }

    private TextureAtlasSprite sprite(Map<String, String> textures, String name) {
        String value = name;
        for (int depth = 0; depth < 16 && textures.containsKey(value); depth++) {
            value = textures.get(value);
            if (!value.startsWith("#")) return sprites.apply(ResourceLocation.parse(value));
            value = value.substring(1);
        }
        return sprites.apply(ResourceLocation.withDefaultNamespace("missingno"));
    }

    private static ItemTransforms transforms(List<JsonObject> chain) {
        Map<ItemDisplayContext, ItemTransform> transforms = new EnumMap<>(ItemDisplayContext.class);
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (!chain.get(i).has("display")) continue;
            for (Map.Entry<String, JsonElement> entry : chain.get(i).getAsJsonObject("display").entrySet()) {
                ItemDisplayContext context = context(entry.getKey());
                if (context == null) continue;
                JsonObject value = entry.getValue().getAsJsonObject();
                // Translation and scale are used as written, unlike Minecraft, which clamps
                // translation to -80..80 and scale to -4..4 before use.
                Vector3f translation = vector(value, "translation", 0).div(16.0F);
                transforms.put(context, new ItemTransform(vector(value, "rotation", 0), translation, vector(value, "scale", 1)));
            }
        }
        // A missing left-hand transform is the right-hand one, which apply mirrors for the left hand.
        transforms.putIfAbsent(ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                transforms.getOrDefault(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, ItemTransform.NO_TRANSFORM));
        transforms.putIfAbsent(ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                transforms.getOrDefault(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, ItemTransform.NO_TRANSFORM));
        return new ItemTransforms(transforms);
    }

    private static ItemDisplayContext context(String name) {
        return switch (name) {
            case "thirdperson_righthand" -> ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
            case "thirdperson_lefthand" -> ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
            case "firstperson_righthand" -> ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
            case "firstperson_lefthand" -> ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
            case "head" -> ItemDisplayContext.HEAD;
            case "gui" -> ItemDisplayContext.GUI;
            case "ground" -> ItemDisplayContext.GROUND;
            case "fixed" -> ItemDisplayContext.FIXED;
            default -> null;
        };
    }

    private ItemOverrides overrides(JsonObject model) {
        if (!model.has("overrides")) return ItemOverrides.EMPTY;
        List<ItemOverrides.Override> overrides = new ArrayList<>();
        for (JsonElement element : model.getAsJsonArray("overrides")) {
            JsonObject override = element.getAsJsonObject();
            Map<ResourceLocation, Float> predicates = new HashMap<>();
            override.getAsJsonObject("predicate").entrySet()
                    .forEach(e -> predicates.put(ResourceLocation.parse(e.getKey()), e.getValue().getAsFloat()));
            model(ResourceLocation.parse(override.get("model").getAsString()))
                    .ifPresent(target -> overrides.add(new ItemOverrides.Override(predicates, target)));
        }
        return new ItemOverrides(overrides);
    }

    private static RenderType layer(String name) {
        return switch (name.substring(name.indexOf(':') + 1)) {
            case "cutout" -> RenderType.cutout();
            case "cutout_mipped" -> RenderType.cutoutMipped();
            case "translucent" -> RenderType.translucent();
            case "tripwire" -> RenderType.tripwire();
            default -> RenderType.solid();
        };
    }

    private static JsonElement first(List<JsonObject> chain, String key) {
        for (JsonObject json : chain) if (json.has(key)) return json.get(key);
        return null;
    }

    private static Vector3f vector(JsonObject json, String key, float fallback) {
        if (!json.has(key)) return new Vector3f(fallback);
        float[] values = floats(json.getAsJsonArray(key));
        return new Vector3f(values[0], values[1], values[2]);
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsFloat();
        return values;
    }

    private JsonObject read(ResourceLocation file) {
        if (resources == null) return null;
        Optional<Resource> resource = resources.getResource(file);
        if (resource.isEmpty()) return null;
        try (Reader reader = new InputStreamReader(resource.get().open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
