// Stand-in for NeoForge's ModConfigSpec (not the real class): typed values kept in a small TOML file
// ("[section]" and "key = value" lines); absent or invalid values take their defaults.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override public boolean isLoaded() { return loaded; }

    @Override
    public void load(Path file) {
        Map<String, String> raw = Files.exists(file) ? read(file) : Map.of();
        for (ConfigValue<?> value : values) value.accept(raw.get(String.join(".", value.path)));
        loaded = true;
        // The whole file is rewritten from the spec on every load, so undefined keys and
        // hand-written comments are dropped; NeoForge rewrites the file only when it needs
        // correcting.
        write(file);
    }

    private static Map<String, String> read(Path file) {
        Map<String, String> raw = new LinkedHashMap<>();
        String section = "";
        try {
            for (String line : Files.readAllLines(file)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).strip() + ".";
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq > 0) raw.put(section + line.substring(0, eq).strip(), line.substring(eq + 1).strip());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return raw;
    }

    private void write(Path file) {
        Map<String, List<String>> sections = new LinkedHashMap<>();
        sections.put("", new ArrayList<>());
        for (ConfigValue<?> value : values) {
            List<String> lines = sections.computeIfAbsent(String.join(".", value.path.subList(0, value.path.size() - 1)), k -> new ArrayList<>());
            for (String c : value.comment) lines.add("# " + c);
            lines.add(value.path.getLast() + " = " + format(value.get()));
        }
        StringBuilder out = new StringBuilder();
        sections.forEach((name, lines) -> {
            if (lines.isEmpty()) return;
            if (!name.isEmpty()) out.append('[').append(name).append("]\n");
            lines.forEach(l -> out.append(l).append('\n'));
            out.append('\n');
        });
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String format(Object v) {
        if (v instanceof List<?> list) return list.stream().map(ModConfigSpec::format).toList().toString();
        if (v instanceof String || v instanceof Enum<?>) return '"' + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        return String.valueOf(v);
    }

    /** Parses one TOML value: true/false, a quoted string, a number or an array of those; null if malformed. */
    private static Object parse(String s) {
        s = s.strip();
        if (s.equals("true") || s.equals("false")) return Boolean.parseBoolean(s);
        if (s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2)
            return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        if (s.startsWith("[") && s.endsWith("]")) {
            List<Object> list = new ArrayList<>();
            StringBuilder item = new StringBuilder();
            boolean quoted = false;
            for (char c : s.substring(1, s.length() - 1).toCharArray()) {
                if (c == '"') quoted = !quoted;
                if (c == ',' && !quoted) {
                    if (!item.toString().isBlank()) list.add(parse(item.toString()));
                    item.setLength(0);
                } else item.append(c);
            }
            if (!item.toString().isBlank()) list.add(parse(item.toString()));
            return list.contains(null) ? null : list;
        }
        try {
            // Plain integers come back as Long here, so a define() whose validator expects Integer
            // falls back to its default; only IntValue narrows them, while NeoForge's TOML parser
            // gives Integer for values that fit.
            return s.contains(".") || s.contains("e") ? (Object) Double.parseDouble(s) : (Object) Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder push(String path) {
            current.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            for (int i = 0; i < count; i++) current.removeLast();
            return this;
        }

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, comment));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(path), defaultValue, validator, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max, comment));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                       Supplier<T> newElement, Predicate<Object> elementValidator) {
            // newElement is ignored in this stub; NeoForge keeps it to create new list entries.
            return defineListAllowEmpty(path, defaultValue, elementValidator);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return define(path, defaultValue, v -> v instanceof List<?> l && l.stream().allMatch(elementValidator));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String[] comment;
        /**
         * Stays null until load, so get gives the default before then, where NeoForge's get throws
         * instead.
         */
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String[] comment) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
        }

        /** Converts a parsed TOML value to this value's type, or null when it does not fit. */
        Object convert(Object parsed) { return parsed; }

        @SuppressWarnings("unchecked")
        void accept(String raw) {
            Object parsed = raw == null ? null : convert(parse(raw));
            value = parsed != null && validator.test(parsed) ? (T) parsed : defaultValue;
        }

        /** The loaded value, or the default before the config is loaded. */
        @Override public T get() { return value != null ? value : defaultValue; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String[] comment) {
            super(path, defaultValue, v -> v instanceof Boolean, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String[] comment) {
            super(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max, comment);
        }

        @Override Object convert(Object parsed) {
            return parsed instanceof Long l && l == l.intValue() ? (Object) l.intValue() : null;
        }
    }
}
