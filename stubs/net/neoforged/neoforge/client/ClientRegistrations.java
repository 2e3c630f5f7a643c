// Stand-in for what NeoForge's client loading keeps from the client registration events; the loader posts and prints them, tests check them.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleGroupsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * The client registration events leave their results in these static collections, which the stub
 * can post, print and clear between runs; NeoForge instead hands each registration to the game's
 * own registers, such as the entity renderer map or the options' key mapping list.
 */
public final class ClientRegistrations {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> BLOCK_ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYER_DEFINITIONS = new LinkedHashMap<>();
    public static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> MENU_SCREENS = new LinkedHashMap<>();
    public static final Map<ParticleType<?>, ParticleProvider<?>> PARTICLE_PROVIDERS = new LinkedHashMap<>();
    public static final Map<ParticleRenderType, Function<ParticleEngine, ParticleGroup<?>>> PARTICLE_GROUPS = new LinkedHashMap<>();
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new LinkedHashMap<>();
    public static final Map<Block, IClientBlockExtensions> BLOCK_EXTENSIONS = new LinkedHashMap<>();
    public static final Map<MobEffect, IClientMobEffectExtensions> MOB_EFFECT_EXTENSIONS = new LinkedHashMap<>();
    public static final Map<Fluid, FluidModel.Unbaked> FLUID_MODELS = new LinkedHashMap<>();
    public static final List<RenderPipeline> RENDER_PIPELINES = new ArrayList<>();
    public static final Map<Identifier, ResourceManagerReloadListener> RELOAD_LISTENERS = new LinkedHashMap<>();

    private ClientRegistrations() {}

    // Posts the client registration events on the mod bus in the loader's order.
    public static void postRegistrationEvents(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterParticleGroupsEvent());
        modBus.post(new RegisterClientExtensionsEvent());
        modBus.post(new RegisterFluidModelsEvent());
        modBus.post(new RegisterRenderPipelinesEvent());
        modBus.post(new AddClientReloadListenersEvent());
        reloadResources();
    }

    // The client's resource load: every reload listener runs against the assets/ folders of the classpath.
    public static void reloadResources() {
        ResourceManager manager = ClientRegistrations::listAssets;
        // Each listener runs once, on the calling thread, against a manager that sees only the
        // assets/ folders of the class path; the game's own reload also covers resource packs and
        // runs again on every resource reload.
        for (ResourceManagerReloadListener listener : RELOAD_LISTENERS.values()) listener.onResourceManagerReload(manager);
    }

    private static Map<Identifier, Resource> listAssets(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>(Comparator.comparing(Object::toString));
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                Path root;
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                    root = fs.getPath("assets");
                } else root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String rel = root.relativize(file).toString().replace('\\', '/');
                        int slash = rel.indexOf('/');
                        if (slash < 0 || !rel.startsWith(path + "/", slash + 1) || Files.isDirectory(file)) continue;
                        Identifier id = Identifier.fromNamespaceAndPath(rel.substring(0, slash), rel.substring(slash + 1));
                        // putIfAbsent keeps the file from the first class path root that has it,
                        // whereas in the game the resource from the highest-priority pack wins.
                        if (filter.test(id)) out.putIfAbsent(id, new Resource(file));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read assets/ from the classpath", e);
        }
        return out;
    }

    public static void clear() {
        ENTITY_RENDERERS.clear(); BLOCK_ENTITY_RENDERERS.clear(); LAYER_DEFINITIONS.clear(); MENU_SCREENS.clear();
        PARTICLE_PROVIDERS.clear(); PARTICLE_GROUPS.clear(); KEY_MAPPINGS.clear(); ITEM_EXTENSIONS.clear();
        BLOCK_EXTENSIONS.clear(); MOB_EFFECT_EXTENSIONS.clear(); FLUID_MODELS.clear(); RENDER_PIPELINES.clear(); RELOAD_LISTENERS.clear();
    }

    public static void print(PrintStream out) {
        section(out, "entity renderers", names(ENTITY_RENDERERS.keySet(), t -> String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey((EntityType<?>) t))));
        section(out, "block entity renderers", names(BLOCK_ENTITY_RENDERERS.keySet(), t -> String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey((BlockEntityType<?>) t))));
        section(out, "layer definitions", names(LAYER_DEFINITIONS.keySet(), String::valueOf));
        section(out, "menu screens", names(MENU_SCREENS.keySet(), t -> String.valueOf(BuiltInRegistries.MENU.getKey((MenuType<?>) t))));
        section(out, "particle providers", names(PARTICLE_PROVIDERS.keySet(), t -> String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey((ParticleType<?>) t))));
        section(out, "particle groups", names(PARTICLE_GROUPS.keySet(), String::valueOf));
        section(out, "key mappings", names(KEY_MAPPINGS, k -> ((KeyMapping) k).getName()));
        section(out, "item client extensions", names(ITEM_EXTENSIONS.keySet(), i -> String.valueOf(BuiltInRegistries.ITEM.getKey((Item) i))));
        section(out, "block client extensions", names(BLOCK_EXTENSIONS.keySet(), b -> String.valueOf(BuiltInRegistries.BLOCK.getKey((Block) b))));
        section(out, "mob effect client extensions", names(MOB_EFFECT_EXTENSIONS.keySet(), e -> String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey((MobEffect) e))));
        section(out, "fluid models", names(FLUID_MODELS.keySet(), f -> String.valueOf(BuiltInRegistries.FLUID.getKey((Fluid) f))));
        section(out, "render pipelines", names(RENDER_PIPELINES, String::valueOf));
        section(out, "reload listeners", names(RELOAD_LISTENERS.keySet(), String::valueOf));
    }

    private static List<String> names(Collection<?> keys, Function<Object, String> name) {
        List<String> out = new ArrayList<>();
        for (Object key : keys) out.add(name.apply(key));
        return out;
    }

    private static void section(PrintStream out, String title, List<String> names) {
        out.println("[client] " + title + ": " + names.size());
        for (String name : names) out.println("  " + name);
    }
}
