// Launcher (not a stand-in for any real class): does NeoForge's and the server's part of a start, no more.
// Constructs every mod found through META-INF/neoforge.mods.toml, registers its @EventBusSubscriber classes,
// posts the startup events in NeoForge's order, loads the data packs, starts a server and ticks it.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    /** The optional mods that the launcher reports as loaded unless told otherwise. */
    public static final List<String> OPTIONAL_MODS = List.of("computercraft", "ae2", "jade");
    /** A modId line of a [[mods]] table (not of a [[dependencies.x]] one). */
    private static final Pattern MOD_ID = Pattern.compile("\\[\\[mods]][^\\[]*?modId\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD_DESC = "L" + Mod.class.getName().replace('.', '/') + ";";
    private static final String PLUGIN_DESC = "Lsnownee/jade/api/WailaPlugin;";
    private static final String SUBSCRIBER_DESC = "L" + EventBusSubscriber.class.getName().replace('.', '/') + ";";
    private static Host current;
    private static RuntimeException failure;

    private Launcher() {
    }

    /** A started host: the mods' containers and the running server. */
    public record Host(boolean client, Map<String, ModContainer> mods, MinecraftServer server) {
        public void post(Event event) {
            for (ModContainer mod : mods.values()) {
                mod.getEventBus().post(event);
            }
        }

        public void tick(int ticks) {
            for (int i = 0; i < ticks; i++) {
                server.tickServer(() -> true);
                if (client && !ClientHost.tick()) {
                    return;
                }
            }
        }

        public void stop() {
            ServerHost.stop(server);
        }
    }

    /** Arguments: [ticks] [server|client] [mods=computercraft,ae2,jade|mods=none]. */
    public static int run(String[] args) {
        int ticks = 20;
        boolean client = false;
        Collection<String> optional = OPTIONAL_MODS;
        for (String arg : args) {
            if (arg.equals("client") || arg.equals("server")) {
                client = arg.equals("client");
            } else if (arg.startsWith("mods=")) {
                String list = arg.substring(5);
                optional = list.equals("none") || list.isEmpty() ? List.of() : Arrays.asList(list.split(","));
            } else {
                // Any other argument must be a tick count, and a non-number throws
                // NumberFormatException here, before the try that maps failures to exit code 1.
                ticks = Integer.parseInt(arg);
            }
        }
        try {
            Host host = boot(client, optional);
            host.tick(ticks);
            host.stop();
            System.out.println("Launcher: " + (client ? "client" : "server") + " ran " + ticks + " ticks with "
                    + OPTIONAL_MODS.stream().filter(ModList.get()::isLoaded).toList() + "; stopped cleanly");
            return 0;
        } catch (Throwable t) {
            t.printStackTrace();
            return 1;
        }
    }

    /** The host started by this class loader, booted once (used by tests): in client mode when
     *  -Dstandin.dist=client, without the optional mods when -Dstandin.mods=none. */
    public static synchronized Host shared() {
        // A failed boot is remembered and rethrown on every later call, so a broken start is not
        // retried.
        if (failure != null) {
            throw failure;
        }
        if (current == null) {
            try {
                current = boot("client".equals(System.getProperty("standin.dist")),
                        "none".equals(System.getProperty("standin.mods")) ? List.of() : OPTIONAL_MODS);
            } catch (RuntimeException e) {
                failure = e;
                throw e;
            }
        }
        return current;
    }

    /** Starts the mods and a server, as NeoForge and Minecraft do, and returns them ready to tick. */
    public static Host boot(boolean client, Collection<String> optionalMods) {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ModConfig.configDir = Path.of("run", "config");
        Map<String, Path> roots = modRoots();
        Set<String> loaded = new LinkedHashSet<>(List.of("minecraft", "neoforge"));
        // Optional mods found on the class path load only when they are asked for, and the next
        // step adds every requested id even if no root was found for it, so ModList reports it as
        // loaded.
        roots.keySet().stream().filter(id -> !OPTIONAL_MODS.contains(id) || optionalMods.contains(id)).forEach(loaded::add);
        loaded.addAll(optionalMods);
        ModList.get().setLoaded(loaded);

        Map<String, ModContainer> mods = new LinkedHashMap<>();
        List<Class<?>> plugins = new ArrayList<>();
        for (Map.Entry<String, Path> root : roots.entrySet()) {
            if (loaded.contains(root.getKey())) {
                mods.put(root.getKey(), construct(root.getKey(), root.getValue(), FMLEnvironment.dist, plugins));
            }
        }
        Host host = new Host(client, mods, null);
        for (Map.Entry<ResourceKey<? extends Registry<?>>, Registry<?>> registry : registries()) {
            host.post(new RegisterEvent(registry.getKey(), registry.getValue()));
        }
        host.post(new ModifyDefaultComponentsEvent());
        loadConfigs(mods, ModConfig.Type.COMMON);
        if (client) {
            loadConfigs(mods, ModConfig.Type.CLIENT);
        }
        host.post(new FMLCommonSetupEvent());
        if (loaded.contains("jade")) {
            loadJadePlugins(plugins, client);
        }
        host.post(new RegisterCapabilitiesEvent());
        host.post(new RegisterPayloadHandlersEvent());
        if (client) {
            ClientHost.register(host);
        }
        MinecraftServer server = ServerHost.start(client);
        host = new Host(client, mods, server);
        if (client) {
            ClientHost.join(server);
        }
        return host;
    }

    private static List<Map.Entry<ResourceKey<? extends Registry<?>>, Registry<?>>> registries() {
        List<Map.Entry<ResourceKey<? extends Registry<?>>, Registry<?>>> list = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            list.add(Map.entry(registry.key(), registry));
        }
        return list;
    }

    private static void loadConfigs(Map<String, ModContainer> mods, ModConfig.Type type) {
        for (ModContainer mod : mods.values()) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() == type) {
                    config.load(ModConfig.configDir);
                }
            }
        }
    }

    /** Every classpath root holding a META-INF/neoforge.mods.toml, by mod id, dependencies first. */
    static Map<String, Path> modRoots() {
        Map<String, Path> roots = new LinkedHashMap<>();
        try {
            List<URL> urls = Collections.list(Launcher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"));
            List<String> tomls = new ArrayList<>();
            for (URL url : urls) {
                try (InputStream in = url.openStream()) {
                    tomls.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            // A mod that another one names (its base mod) is constructed first.
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                String id = firstModId(tomls.get(i));
                boolean named = tomls.stream().anyMatch(t -> !firstModId(t).equals(id) && t.contains("\"" + id + "\""));
                // A mod whose quoted id appears in another mod's toml goes to the front, and all
                // others are appended. For tomls B then A where B names "a", B goes in at 0, then
                // A is inserted at 0, giving A before B.
                order.add(named ? 0 : order.size(), i);
            }
            for (int i : order) {
                Matcher m = MOD_ID.matcher(tomls.get(i));
                while (m.find()) {
                    roots.put(m.group(1), rootOf(urls.get(i)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return roots;
    }

    private static String firstModId(String toml) {
        Matcher m = MOD_ID.matcher(toml);
        return m.find() ? m.group(1) : "";
    }

    private static Path rootOf(URL toml) throws IOException {
        try {
            URI uri = toml.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    return FileSystems.getFileSystem(uri).getPath("/");
                } catch (FileSystemNotFoundException e) {
                    return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
                }
            }
            // For a directory root the toml sits at root/META-INF/neoforge.mods.toml, so two
            // parents up is the root.
            return Path.of(uri).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Constructs the root's @Mod class with its own mod bus and registers its event subscribers. */
    private static ModContainer construct(String modId, Path root, Dist dist, List<Class<?>> plugins) {
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, bus);
        List<Class<?>> subscribers = new ArrayList<>();
        Object instance = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                // ISO-8859-1 maps each byte to one char, so the descriptor strings in a class file
                // can be found with contains without decoding.
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                boolean isPlugin = bytes.contains(PLUGIN_DESC);
                if (!bytes.contains(MOD_DESC) && !bytes.contains(SUBSCRIBER_DESC) && !isPlugin) {
                    continue;
                }
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                if (name.startsWith(".")) {
                    name = name.substring(1);
                }
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    instance = type;
                }
                if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                    subscribers.add(type);
                }
                if (isPlugin && !plugins.contains(type)) {
                    plugins.add(type);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan mod " + modId, e);
        }
        if (instance instanceof Class<?> type) {
            newMod(type, bus, container);
        }
        for (Class<?> type : subscribers) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            String owner = sub.modid().isEmpty() ? modId : sub.modid();
            // Subscribers are registered only for their own mod, and only when the current dist is
            // listed in the annotation.
            if (owner.equals(modId) && Arrays.asList(sub.value()).contains(dist)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(type);
            }
        }
        return container;
    }

    /** Jade's part: it finds the @WailaPlugin classes of every mod and registers them. */
    private static void loadJadePlugins(List<Class<?>> plugins, boolean client) {
        try {
            Class.forName("snownee.jade.Jade", true, Launcher.class.getClassLoader())
                    .getMethod("loadPlugins", Iterable.class, boolean.class).invoke(null, plugins, client);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Jade could not load its plugins", e.getCause() == null ? e : e.getCause());
        }
    }

    private static void newMod(Class<?> type, IEventBus bus, ModContainer container) {
        try {
            // Only the first public constructor is tried, and any parameter that is not IEventBus,
            // ModContainer or Dist gets null.
            for (Constructor<?> ctor : type.getConstructors()) {
                Object[] args = new Object[ctor.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> param = ctor.getParameterTypes()[i];
                    args[i] = param == IEventBus.class ? bus : param == ModContainer.class ? container
                            : param == Dist.class ? FMLEnvironment.dist : null;
                }
                ctor.newInstance(args);
                return;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + type.getName(), e.getCause() == null ? e : e.getCause());
        }
        throw new IllegalStateException(type.getName() + " has no public constructor");
    }
}
