// Stand-in for NeoForge's NeoForgeRegistries (not the real class): only what this mod calls.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.conditions.ICondition;

public final class NeoForgeRegistries {
    /**
     * Added to the root registry as soon as this class loads, rather than through NeoForge's
     * registry creation event.
     */
    public static final Registry<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS = add(new MappedRegistry<>(Keys.CONDITION_CODECS));

    private NeoForgeRegistries() {
    }

    private static <T> Registry<T> add(MappedRegistry<T> registry) {
        Registry.register(BuiltInRegistries.REGISTRY, registry.key().location(), registry);
        return registry;
    }

    public static final class Keys {
        public static final ResourceKey<Registry<MapCodec<? extends ICondition>>> CONDITION_CODECS =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "condition_codecs"));

        private Keys() {
        }
    }
}
