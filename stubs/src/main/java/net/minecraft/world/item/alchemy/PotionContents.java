// Stand-in for Minecraft's PotionContents (not the real class): only what this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A potion stack's contents: an optional base potion, an optional colour and extra effects. */
public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    /** {"potion": id, "custom_color": int, "custom_effects": [{"id", "amplifier", "duration", "ambient", "show_particles", "show_icon"}]}. */
    public static final Codec<PotionContents> CODEC = Codec.of(new Codec.Encoder<>() {
        @Override public <T> DataResult<T> encode(DynamicOps<T> ops, PotionContents value) {
            Map<String, T> map = new LinkedHashMap<>();
            value.potion.ifPresent(p -> map.put("potion", ops.createString(p.getRegisteredName())));
            value.customColor.ifPresent(c -> map.put("custom_color", ops.createInt(c)));
            List<T> effects = new ArrayList<>();
            for (MobEffectInstance e : value.customEffects) {
                Map<String, T> effect = new LinkedHashMap<>();
                effect.put("id", ops.createString(e.getEffect().getRegisteredName()));
                effect.put("amplifier", ops.createInt(e.getAmplifier()));
                effect.put("duration", ops.createInt(e.getDuration()));
                effect.put("ambient", ops.createBoolean(e.isAmbient()));
                effect.put("show_particles", ops.createBoolean(e.isVisible()));
                effect.put("show_icon", ops.createBoolean(e.showIcon()));
                effects.add(ops.createMap(effect));
            }
            if (!effects.isEmpty()) map.put("custom_effects", ops.createList(effects));
            return DataResult.success(ops.createMap(map));
        }
    }, new Codec.Decoder<>() {
        // Only a map is accepted here, while Minecraft also reads a bare potion id. An unknown
        // potion id here gives no base potion instead of a failed result.
        @Override public <T> DataResult<PotionContents> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).map(map -> {
                Optional<Holder<Potion>> potion = Optional.ofNullable(map.get("potion"))
                        .flatMap(t -> ops.getStringValue(t).result())
                        .flatMap(id -> BuiltInRegistries.POTION.getHolder(ResourceLocation.parse(id))).map(h -> h);
                Optional<Integer> color = Optional.ofNullable(map.get("custom_color")).flatMap(t -> ops.getNumberValue(t).result()).map(Number::intValue);
                List<MobEffectInstance> effects = new ArrayList<>();
                for (T t : map.containsKey("custom_effects") ? ops.getList(map.get("custom_effects")).result().orElse(List.of()) : List.<T>of()) {
                    Map<String, T> e = ops.getMap(t).result().orElse(Map.of());
                    // A missing or unknown effect id throws here, while Minecraft's codec returns
                    // a failed DataResult.
                    var effect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(ops.getStringValue(e.get("id")).result().orElseThrow())).orElseThrow();
                    effects.add(new MobEffectInstance(effect, number(ops, e, "duration", 0), number(ops, e, "amplifier", 0),
                            flag(ops, e, "ambient", false), flag(ops, e, "show_particles", true), flag(ops, e, "show_icon", true)));
                }
                return new PotionContents(potion, color, List.copyOf(effects));
            });
        }
    });

    private static <T> int number(DynamicOps<T> ops, Map<String, T> map, String key, int fallback) {
        return map.containsKey(key) ? ops.getNumberValue(map.get(key)).result().map(Number::intValue).orElse(fallback) : fallback;
    }

    private static <T> boolean flag(DynamicOps<T> ops, Map<String, T> map, String key, boolean fallback) {
        return map.containsKey(key) ? ops.getBooleanValue(map.get(key)).result().orElse(fallback) : fallback;
    }

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion), Optional.empty(), List.of()); }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().is(other); }

    /** The base potion's effects followed by the custom ones. */
    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    /** Each effect as a fresh instance, so applying one never changes the stored component. */
    public void forEachEffect(Consumer<MobEffectInstance> action) {
        for (MobEffectInstance effect : getAllEffects()) action.accept(new MobEffectInstance(effect));
    }
}
