// Stand-in for FML's loading: finds the mod of neoforge.mods.toml, constructs it, posts the registration and setup events, starts a server (and a client).
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.standin.JeiRegistrations;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.mixin.StandInMixinAgent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.ClientRegistrations;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.RegisterTooltipAppendersEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.jspecify.annotations.Nullable;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.standin.JadeRegistrations;

public final class StandInLoader {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    // System property naming the config folder (default run/config).
    public static final String CONFIG_DIR_PROPERTY = "standin.configDir";

    // Thrown when the mod of neoforge.mods.toml cannot be found or started.
    public static final class LoadingException extends RuntimeException {
        public LoadingException(String message) { super(message); }
    }

    // What a started game gives tests: the mod (bus, container, instance), the server and its overworld, and the client when there is one.
    public static final class Handle {
        private final ModContainer container;
        private final Object mod;
        private @Nullable MinecraftServer server;
        private @Nullable Minecraft client;
        private @Nullable JadeRegistrations jade;
        private @Nullable JeiRegistrations jei;
        private final List<String> mixins = new ArrayList<>();

        private Handle(ModContainer container, Object mod) {
            this.container = container;
            this.mod = mod;
        }

        public IEventBus modBus() { return container.getEventBus(); }

        public ModContainer container() { return container; }

        public Object mod() { return mod; }

        // The mixins applied to the game's classes, each with the classes it was applied to.
        public List<String> mixins() { return mixins; }

        public MinecraftServer server() {
            if (server == null) throw new IllegalStateException("The server has been stopped");
            return server;
        }

        public ServerLevel overworld() { return server().overworld(); }

        public @Nullable Minecraft client() { return client; }

        public boolean isClient() { return client != null; }

        // What the mod's Jade plug-ins registered (client parts too when started as a client).
        public @Nullable JadeRegistrations jade() { return jade; }

        // What the mod's JEI plug-ins registered; JEI runs on a client only.
        public @Nullable JeiRegistrations jei() { return jei; }

        // Runs server ticks (each posts ServerTickEvent.Pre/Post and ticks the levels).
        public void tick(int ticks) {
            for (int i = 0; i < ticks; i++) server().tickServer();
        }

        // Stops the server (posting the stop events); the next start() makes a new one.
        public void stop() {
            if (server == null) return;
            if (client != null) Minecraft.stop();
            server.stopServer();
            server = null;
            client = null;
        }

        // Registry by registry, how many entries the mod registered and their ids.
        public void printRegistrations(PrintStream out) {
            String namespace = container.getModId();
            out.println("Registered by " + namespace + ":");
            int total = 0;
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(namespace)).map(Identifier::getPath).sorted().toList();
                if (ids.isEmpty()) continue;
                total += ids.size();
                out.println("  " + registry.key().identifier() + ": " + ids.size());
                out.println("    " + String.join(", ", ids));
            }
            out.println("  total: " + total);
            out.println("Mixins applied: " + mixins.size());
            mixins.forEach(mixin -> out.println("    " + mixin));
        }
    }

    private static @Nullable Handle handle;
    private static boolean clientEventsPosted;

    private StandInLoader() {}

    public static void main(String[] args) {
        boolean client = Arrays.asList(args).contains("--client");
        Handle started;
        try {
            started = start(client);
        } catch (LoadingException e) {
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        }
        started.printRegistrations(System.out);
        if (started.isClient()) ClientRegistrations.print(System.out);
        if (started.jade() != null) started.jade().describe().forEach(line -> System.out.println("[jade] " + line));
        if (started.jei() != null) started.jei().describe().forEach(line -> System.out.println("[jei] " + line));
        System.out.println("Server started with overworld " + started.overworld().dimension().identifier() + (started.isClient() ? ", client running" : ""));
        started.stop();
    }

    // Loads the mod once (later calls reuse it), then starts a server if none runs, and the client when asked for.
    public static synchronized Handle start(boolean client) {
        // The event bus logs through log4j-api; without this it first complains that no implementation is present.
        if (System.getProperty("log4j2.loggerContextFactory") == null) System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        if (handle == null) handle = load(client);
        if (client && !clientEventsPosted) postClientEvents(handle.modBus());
        if (handle.server == null) startServer(handle, client);
        if (client && handle.client == null) {
            handle.client = Minecraft.start(handle.server);
            handle.jei = JeiRegistrations.run(plugins("Lmezz/jei/api/JeiPlugin;", IModPlugin.class));
            handle.jade = JadeRegistrations.run(plugins("Lsnownee/jade/api/WailaPlugin;", IWailaPlugin.class), true);
        }
        return handle;
    }

    private static Handle load(boolean client) {
        String modId = readModId();
        Set<Path> roots = classpathRoots();
        Class<?> modClass = null;
        for (Class<?> candidate : scan(roots, "Lnet/neoforged/fml/common/Mod;")) {
            Mod mod = candidate.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = candidate;
        }
        if (modClass == null) {
            throw new LoadingException("The mod '" + modId + "' named in " + MODS_TOML + " has no @Mod(\"" + modId + "\") class on the classpath: "
                    + "the mod's core (its @Mod class and the classes it reaches) is not in the build yet, so it cannot be started.");
        }

        Bootstrap.bootStrap();
        NeoForgeRegistries.ATTACHMENT_TYPES.size();
        NeoForgeMod.SWIM_SPEED.value();

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        Object mod = construct(modClass, container, client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        for (Class<?> subscriber : scan(roots, "Lnet/neoforged/fml/common/EventBusSubscriber;")) subscribe(subscriber, modId, modBus, false);
        Handle loaded = new Handle(container, mod);
        applyMixins(loaded);

        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != ModConfig.Type.SERVER && (client || config.getType() != ModConfig.Type.CLIENT)) config.load(configDir());
        }
        postRegisterEvents(modBus);
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterTooltipAppendersEvent());
        return loaded;
    }

    // The mixin agent joined every mixin config of neoforge.mods.toml before the game's classes loaded, and applies the mixins as their
    // targets load; here every target that has not loaded yet is loaded, so each mixin is applied now or the start fails.
    private static void applyMixins(Handle loaded) {
        if (!StandInMixinAgent.isActive()) {
            throw new LoadingException("The JVM was started without the stand-in's mixin agent (-javaagent:<target>/<name>-standin-agent.jar), so the mod's mixins cannot be applied.");
        }
        List<String> failures = StandInMixinAgent.applyAll();
        if (!failures.isEmpty()) throw new LoadingException("Mixins failed to apply: " + String.join("; ", failures));
        new TreeMap<>(StandInMixinAgent.applied()).forEach((mixin, targets) -> loaded.mixins.add(mixin.replaceFirst(" from .*", "") + " -> " + String.join(", ", targets)));
    }

    private static void postClientEvents(IEventBus modBus) {
        clientEventsPosted = true;
        for (Class<?> subscriber : scan(classpathRoots(), "Lnet/neoforged/fml/common/EventBusSubscriber;")) {
            subscribe(subscriber, handle.container.getModId(), modBus, true);
        }
        ClientRegistrations.postRegistrationEvents(modBus);
        modBus.post(new FMLClientSetupEvent());
    }

    // Instances of the classes carrying a plug-in annotation, made with their no-argument constructor.
    private static <P> List<P> plugins(String annotation, Class<P> type) {
        List<P> plugins = new ArrayList<>();
        for (Class<?> found : scan(classpathRoots(), annotation)) {
            if (!type.isAssignableFrom(found) || Arrays.stream(found.getAnnotations()).noneMatch(a -> annotation.equals("L" + a.annotationType().getName().replace('.', '/') + ";"))) continue;
            try {
                Constructor<?> constructor = found.getDeclaredConstructor();
                constructor.setAccessible(true);
                plugins.add(type.cast(constructor.newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct plug-in " + found.getName(), e);
            }
        }
        return plugins;
    }

    private static void startServer(Handle loaded, boolean client) {
        MinecraftServer server = new MinecraftServer();
        loaded.server = server;
        for (ModConfig config : loaded.container.getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER) config.load(configDir());
        }
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        if (!client) loaded.jade = JadeRegistrations.run(plugins("Lsnownee/jade/api/WailaPlugin;", IWailaPlugin.class), false);
    }

    // Registries whose entries others build on go first (entity types before items for spawn eggs, blocks before items and block entity types); the rest follow in registry order.
    private static void postRegisterEvents(IEventBus modBus) {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(Registries.SOUND_EVENT, Registries.DATA_COMPONENT_TYPE,
                Registries.PARTICLE_TYPE, Registries.ATTRIBUTE, Registries.MOB_EFFECT, Registries.POTION, NeoForgeRegistries.Keys.FLUID_TYPES,
                Registries.FLUID, Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (!order.contains(registry.key())) order.add(registry.key());
        }
        for (ResourceKey<? extends Registry<?>> key : order) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(key.identifier());
            if (registry != null) modBus.post(new RegisterEvent(key, registry));
        }
    }

    private static Path configDir() { return Paths.get(System.getProperty(CONFIG_DIR_PROPERTY, "run/config")); }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : StandInLoader.class.getClassLoader();
    }

    private static Config readToml() {
        URL url = loader().getResource(MODS_TOML);
        if (url == null) throw new LoadingException("No " + MODS_TOML + " on the classpath: nothing to load.");
        try (InputStream in = url.openStream()) {
            return new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String readModId() {
        List<Config> mods = readToml().get("mods");
        if (mods == null || mods.isEmpty() || mods.get(0).get("modId") == null) throw new LoadingException(MODS_TOML + " names no [[mods]] modId.");
        return mods.get(0).get("modId");
    }

    // The classpath's folders and jars (the local Maven repository's library jars left out), the mods.toml's own root first.
    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            for (Enumeration<URL> urls = loader().getResources(MODS_TOML); urls.hasMoreElements(); ) {
                URL url = urls.nextElement();
                String text = url.toString();
                if (text.startsWith("jar:file:")) roots.add(Paths.get(URI.create(text.substring(4, text.indexOf("!/")))));
                else if (text.startsWith("file:")) roots.add(Paths.get(url.toURI()).getParent().getParent());
            }
            if (loader() instanceof URLClassLoader urlLoader) {
                for (URL url : urlLoader.getURLs()) if (url.getProtocol().equals("file")) roots.add(Paths.get(url.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath());
        }
        roots.removeIf(root -> root.toString().contains(".m2" + java.io.File.separator + "repository") || !Files.exists(root));
        return roots;
    }

    // The class files under the roots, read once (name -> bytes) and kept for every later scan of the same roots.
    private static @Nullable Set<Path> readRoots;
    private static Map<String, byte[]> classFiles = Map.of();

    private static Map<String, byte[]> classFiles(Set<Path> roots) {
        if (roots.equals(readRoots)) return classFiles;
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> walk = Files.walk(root)) {
                        for (Path file : walk.filter(f -> f.toString().endsWith(".class")).toList()) {
                            files.putIfAbsent(className(root.relativize(file).toString().replace(java.io.File.separatorChar, '/')), Files.readAllBytes(file));
                        }
                    }
                } else if (root.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (JarEntry entry : jar.stream().filter(e -> e.getName().endsWith(".class")).toList()) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                files.putIfAbsent(className(entry.getName()), in.readAllBytes());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        readRoots = roots;
        classFiles = files;
        return files;
    }

    // Classes whose class file contains the given annotation descriptor and that load (without initialising).
    private static List<Class<?>> scan(Set<Path> roots, String descriptor) {
        byte[] needle = descriptor.getBytes(StandardCharsets.UTF_8);
        Set<String> names = new LinkedHashSet<>();
        // FML reads annotation data from each class file, while this searches the raw bytes, so a
        // class that only refers to the annotation also matches; the callers' getAnnotation checks
        // drop those.
        classFiles(roots).forEach((name, bytes) -> { if (contains(bytes, needle)) names.add(name); });
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // Not loadable here (e.g. a file left over from another build): not a candidate.
            }
        }
        return classes;
    }

    private static String className(String path) { return path.substring(0, path.length() - ".class".length()).replace('/', '.'); }

    private static boolean contains(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (haystack[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    // The constructor may take the mod bus, the container and the dist, in any order.
    private static Object construct(Class<?> modClass, ModContainer container, Dist dist) {
        for (Constructor<?> constructor : modClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) args[i] = container.getEventBus();
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = dist;
                else fits = false;
            }
            if (!fits) continue;
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new LoadingException(modClass.getName() + " has no constructor taking (IEventBus, ModContainer, Dist) arguments.");
    }

    // Static @SubscribeEvent methods go to the mod bus for mod-bus events, to NeoForge.EVENT_BUS otherwise; client-only classes only on a client.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> subscriber, String modId, IEventBus modBus, boolean client) {
        EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
        if (annotation == null || !annotation.modid().isEmpty() && !annotation.modid().equals(modId)) return;
        List<Dist> dists = Arrays.asList(annotation.value());
        boolean clientOnly = !dists.contains(Dist.DEDICATED_SERVER);
        if (clientOnly != client) return;
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new LoadingException(subscriber.getName() + "." + method.getName() + " must be a static method taking one event");
            }
            Class<? extends Event> type = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), (Class) type, event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                    if (e.getCause() instanceof Error error) throw error;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
