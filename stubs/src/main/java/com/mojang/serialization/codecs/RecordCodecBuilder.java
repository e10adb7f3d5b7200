// Stand-in for DataFixerUpper's RecordCodecBuilder (not the real class): builds a MapCodec from fields
// (each a MapCodec and a getter) and a constructor.
package com.mojang.serialization.codecs;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, Built<O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Built<O>> builder) {
        return mapCodec(builder).codec();
    }

    /** The finished record codec. */
    public static final class Built<O> {
        private final MapCodec<O> codec;

        private Built(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
            this.codec = new MapCodec<>() {
                @Override public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = fields.get(i).codec.decode(ops, input);
                        // Stops at the first failing field; DataFixerUpper's builder decodes every
                        // field and joins all their error messages.
                        if (r.isError()) return DataResult.error(() -> r.error().orElseThrow().message());
                        values[i] = r.getOrThrow();
                    }
                    return DataResult.success(constructor.apply(values));
                }

                @Override public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                    for (RecordCodecBuilder<O, ?> field : fields) {
                        DataResult<Map<String, T>> r = field.encodeField(value, ops, out);
                        if (r.isError()) return r;
                    }
                    return DataResult.success(out);
                }
            };
        }
    }

    private <T> DataResult<Map<String, T>> encodeField(O value, DynamicOps<T> ops, Map<String, T> out) {
        return codec.encode(getter.apply(value), ops, out);
    }

    /**
     * Offers groups of one, two or four fields only, while DataFixerUpper's Instance takes from
     * one to sixteen.
     */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(f1, f2); }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                           RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * The instance argument is ignored here and Built combines the fields directly, unlike the
         * library, where the instance does the combining.
         */
        @SuppressWarnings("unchecked")
        public Built<O> apply(Instance<O> instance, Function<F1, O> ctor) {
            return new Built<>(List.of(f1), v -> ctor.apply((F1) v[0]));
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        @SuppressWarnings("unchecked")
        public Built<O> apply(Instance<O> instance, BiFunction<F1, F2, O> ctor) {
            return new Built<>(List.of(f1, f2), v -> ctor.apply((F1) v[0], (F2) v[1]));
        }
    }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                        RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        @SuppressWarnings("unchecked")
        public Built<O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> ctor) {
            return new Built<>(List.of(f1, f2, f3, f4), v -> ctor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }
    }
}
