// Stand-in for DataFixerUpper's Codec (not the real interface): encodes to and decodes from any DynamicOps.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encoder.encode(ops, input); }
            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
        };
    }

    interface Encoder<A> {
        <T> DataResult<T> encode(DynamicOps<T> ops, A input);
    }

    interface Decoder<A> {
        <T> DataResult<A> decode(DynamicOps<T> ops, T input);
    }

    Codec<Boolean> BOOL = of(new Encoder<>() {
        @Override public <T> DataResult<T> encode(DynamicOps<T> ops, Boolean v) { return DataResult.success(ops.createBoolean(v)); }
    }, new Decoder<>() {
        @Override public <T> DataResult<Boolean> decode(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
    });
    Codec<String> STRING = of(new Encoder<>() {
        @Override public <T> DataResult<T> encode(DynamicOps<T> ops, String v) { return DataResult.success(ops.createString(v)); }
    }, new Decoder<>() {
        @Override public <T> DataResult<String> decode(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
    });
    Codec<Number> NUMBER = of(new Encoder<>() {
        @Override public <T> DataResult<T> encode(DynamicOps<T> ops, Number v) { return DataResult.success(ops.createNumeric(v)); }
    }, new Decoder<>() {
        @Override public <T> DataResult<Number> decode(DynamicOps<T> ops, T in) { return ops.getNumberValue(in); }
    });
    Codec<Integer> INT = NUMBER.xmap(Number::intValue, i -> i);
    Codec<Long> LONG = NUMBER.xmap(Number::longValue, l -> l);
    Codec<Float> FLOAT = NUMBER.xmap(Number::floatValue, f -> f);
    Codec<Double> DOUBLE = NUMBER.xmap(Number::doubleValue, d -> d);

    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(i -> i >= min && i <= max ? DataResult.success(i) : DataResult.error(() -> "Value " + i + " outside of range [" + min + ":" + max + "]"));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(new Encoder<>() {
            @Override public <T> DataResult<T> encode(DynamicOps<T> ops, S v) { return self.encodeStart(ops, from.apply(v)); }
        }, new Decoder<>() {
            @Override public <T> DataResult<S> decode(DynamicOps<T> ops, T in) { return self.parse(ops, in).map(to); }
        });
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return of(new Encoder<>() {
            @Override public <T> DataResult<T> encode(DynamicOps<T> ops, A v) { return check.apply(v).flatMap(ok -> self.encodeStart(ops, ok)); }
        }, new Decoder<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, T in) { return self.parse(ops, in).flatMap(check); }
        });
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(new Encoder<>() {
            @Override public <T> DataResult<T> encode(DynamicOps<T> ops, List<A> list) {
                List<T> out = new ArrayList<>();
                for (A a : list) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    // Returns at the first element that fails to encode, whereas DataFixerUpper's
                    // list codec goes on encoding the rest and reports all the errors.
                    if (r.isError()) return r;
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }
        }, new Decoder<>() {
            @Override public <T> DataResult<List<A>> decode(DynamicOps<T> ops, T in) {
                return ops.getList(in).flatMap(items -> {
                    List<A> out = new ArrayList<>();
                    for (T item : items) {
                        DataResult<A> r = self.parse(ops, item);
                        // Stops at the first element that fails and drops those already read,
                        // whereas DataFixerUpper's list codec goes through the whole list and
                        // keeps the decoded elements as a partial result.
                        if (r.isError()) return DataResult.error(() -> r.error().orElseThrow().message());
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in MapLike") : self.parse(ops, value);
            }

            @Override public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return self.encodeStart(ops, value).map(t -> { out.put(name, t); return out; });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : self.parse(ops, value).map(Optional::of);
            }

            @Override public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                if (value.isEmpty()) return DataResult.success(out);
                return self.encodeStart(ops, value.get()).map(t -> { out.put(name, t); return out; });
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
