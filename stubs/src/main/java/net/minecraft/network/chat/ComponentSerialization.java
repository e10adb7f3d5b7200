// Stand-in for Minecraft's ComponentSerialization (not the real class): a codec for components as maps
// ({"text"} or {"translate","with","fallback"}, plus "extra" siblings and style fields).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Encoding always produces a map, even for plain text with no style or siblings, which Minecraft
 * writes as a bare string. Decoding accepts only a string or a map, whereas Minecraft also reads a
 * list.
 */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.of(new Codec.Encoder<>() {
        @Override public <T> DataResult<T> encode(DynamicOps<T> ops, Component c) { return DataResult.success(write(ops, c)); }
    }, new Codec.Decoder<>() {
        @Override public <T> DataResult<Component> decode(DynamicOps<T> ops, T in) { return read(ops, in); }
    });

    private ComponentSerialization() {
    }

    private static <T> T write(DynamicOps<T> ops, Component c) {
        Map<String, T> map = new LinkedHashMap<>();
        if (c.getContents() instanceof TranslatableContents t) {
            map.put("translate", ops.createString(t.getKey()));
            if (t.getFallback() != null) map.put("fallback", ops.createString(t.getFallback()));
            if (t.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : t.getArgs()) args.add(arg instanceof Component a ? write(ops, a)
                        : arg instanceof Number n ? ops.createNumeric(n)
                        : arg instanceof Boolean b ? ops.createBoolean(b) : ops.createString(String.valueOf(arg)));
                map.put("with", ops.createList(args));
            }
        } else map.put("text", ops.createString(c.getContents().text()));
        Style s = c.getStyle();
        // Colour is written as a number and read back as one. Minecraft writes it as a string
        // holding a colour name or a hex code.
        if (s.color() != null) map.put("color", ops.createNumeric(s.color()));
        if (s.bold()) map.put("bold", ops.createBoolean(true));
        if (s.italic()) map.put("italic", ops.createBoolean(true));
        if (s.underlined()) map.put("underlined", ops.createBoolean(true));
        if (s.strikethrough()) map.put("strikethrough", ops.createBoolean(true));
        if (s.obfuscated()) map.put("obfuscated", ops.createBoolean(true));
        if (!c.getSiblings().isEmpty()) map.put("extra", ops.createList(c.getSiblings().stream().map(x -> write(ops, x)).toList()));
        return ops.createMap(map);
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T in) {
        DataResult<String> plain = ops.getStringValue(in);
        if (plain.isSuccess()) return DataResult.success(Component.literal(plain.getOrThrow()));
        return ops.getMap(in).flatMap(map -> {
            MutableComponent c;
            if (map.containsKey("translate")) {
                List<Object> args = new ArrayList<>();
                for (T arg : map.containsKey("with") ? ops.getList(map.get("with")).result().orElse(List.of()) : List.<T>of()) {
                    DataResult<String> s = ops.getStringValue(arg);
                    DataResult<Number> n = ops.getNumberValue(arg);
                    args.add(s.isSuccess() ? s.getOrThrow() : n.isSuccess() ? n.getOrThrow() : read(ops, arg).result().orElse(Component.empty()));
                }
                String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).result().orElse(null) : null;
                // A wrongly typed key, argument list, argument or sibling falls back to a default
                // or is dropped. Minecraft's codec fails the decode instead.
                c = Component.translatableWithFallback(ops.getStringValue(map.get("translate")).result().orElse(""), fallback, args.toArray());
            } else if (map.containsKey("text")) {
                c = Component.literal(ops.getStringValue(map.get("text")).result().orElse(""));
            } else return DataResult.error(() -> "Not a component: " + in);
            c.setStyle(new Style(map.containsKey("color") ? ops.getNumberValue(map.get("color")).result().map(Number::intValue).orElse(null) : null,
                    flag(ops, map, "bold"), flag(ops, map, "italic"), flag(ops, map, "underlined"),
                    flag(ops, map, "strikethrough"), flag(ops, map, "obfuscated")));
            if (map.containsKey("extra")) for (T x : ops.getList(map.get("extra")).result().orElse(List.of()))
                read(ops, x).result().ifPresent(c::append);
            return DataResult.success(c);
        });
    }

    private static <T> boolean flag(DynamicOps<T> ops, Map<String, T> map, String key) {
        return map.containsKey(key) && ops.getBooleanValue(map.get(key)).result().orElse(false);
    }
}
