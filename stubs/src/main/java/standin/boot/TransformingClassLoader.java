// Launcher support (not a stand-in for any real class): loads the mod and the stand-ins child-first and
// passes their bytes through Mixin, with the mixin configs named in the mods' META-INF/neoforge.mods.toml.
package standin.boot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** Usable as the JVM's system class loader ({@code -Djava.system.class.loader}) or created by {@link Main}. */
public final class TransformingClassLoader extends ClassLoader {
    private static final List<String> HOSTED = List.of("net.minecraft.", "net.neoforged.", "com.mojang.",
            "dev.dalmetec.", "thaumcraft.", "baubles.", "dan200.", "appeng.", "snownee.", "standin.host.");
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    static TransformingClassLoader current;
    private IMixinTransformer transformer;
    private boolean starting;

    static {
        ClassLoader.registerAsParallelCapable();
    }

    public TransformingClassLoader(ClassLoader parent) {
        super(parent);
        current = this;
    }

    private static boolean hosted(String name) {
        // Event bus classes are excluded even though net.neoforged. is hosted, so they load from
        // the parent and are shared with it.
        return !name.startsWith("net.neoforged.bus.") && HOSTED.stream().anyMatch(name::startsWith);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!hosted(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = rawBytes(name);
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                IMixinTransformer mixins = mixins();
                // Mixin classes go through too: the transformer fills in the static methods of
                // accessor/invoker interfaces and refuses any other mixin class.
                if (mixins != null) {
                    bytes = mixins.transformClassBytes(name, name, bytes);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    byte[] rawBytes(String name) {
        // Bytes are read from the parent's resources, so a hosted class is defined here even when
        // the parent could load it, which makes loading child-first.
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    /** Starts Mixin once, adds each mod's mixin config and enters the default phase. */
    private synchronized IMixinTransformer mixins() {
        // During bootstrap the starting flag makes this return null, so classes loaded while Mixin
        // starts are defined without transformation.
        if (transformer != null || starting) {
            return transformer;
        }
        starting = true;
        MixinBootstrap.init();
        if ("client".equals(System.getProperty("standin.dist"))) {
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        } else {
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        }
        try {
            for (URL toml : Collections.list(getParent().getResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = toml.openStream()) {
                    Matcher m = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) {
                        Mixins.addConfiguration(m.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StandinMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = ((StandinMixinService) MixinService.getService()).transformer();
        return transformer;
    }
}
