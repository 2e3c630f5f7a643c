package com.hp.thermalshockreforged.client.vfx;

import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

/**
 * Plays the mod's VFX effects. Definitions are loaded by id from {@code vfx/} of the resource
 * packs, so {@code assets/thermal_shock_reforged/vfx/spark.json} is played as
 * {@code thermal_shock_reforged:spark}. Each {@link #play} starts one instance of the effect at a
 * world position; instances age one step per client tick, are drawn every frame through
 * {@link VfxBatch} and are dropped once their effect's lifetime has passed.
 */
@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class VfxManager {

    private static final Map<Identifier, VfxDefinition> DEFINITIONS = new HashMap<>();
    /**
     * Ids asked for without a definition, so each is reported once per resource load.
     */
    private static final Set<Identifier> MISSING = new HashSet<>();
    private static final List<Instance> LIVE = new ArrayList<>();
    private static final VfxBatch BATCH = new VfxBatch();

    /**
     * The level the live instances were started in. Instances never outlive a level change.
     */
    private static Level liveLevel;

    private VfxManager() {
    }

    /**
     * Starts the effect at (x, y, z). An id without a definition plays nothing.
     */
    public static void play(Level level, Identifier effect, double x, double y, double z) {
        VfxDefinition definition = DEFINITIONS.get(effect);
        if (definition == null) {
            if (MISSING.add(effect)) {
                ThermalShockReforged.LOGGER.debug("VFX effect without a definition: {}", effect);
            }
            return;
        }
        if (level != liveLevel) {
            LIVE.clear();
            liveLevel = level;
        }
        LIVE.add(new Instance(definition, x, y, z));
    }

    @SubscribeEvent
    public static void pipelines(RegisterRenderPipelinesEvent event) {
        VfxBatch.registerPipelines(event);
    }

    @SubscribeEvent
    public static void reloadListeners(AddClientReloadListenersEvent event) {
        event.addListener(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "vfx"),
            (ResourceManagerReloadListener) VfxManager::reload);
    }

    private static void reload(ResourceManager manager) {
        DEFINITIONS.clear();
        MISSING.clear();
        for (Map.Entry<Identifier, Resource> file : manager.listResources("vfx", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            // "vfx/spark.json" becomes "spark".
            Identifier id = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(),
                path.substring("vfx/".length(), path.length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                DEFINITIONS.put(id, VfxDefinition.parse(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (Exception exception) {
                // One broken file leaves only that effect out.
                ThermalShockReforged.LOGGER.warn("VFX effect could not be read: {}", file.getKey(), exception);
            }
        }
        // Live instances keep the definitions they started with. The render types are rebuilt,
        // so their samplers follow the reloaded textures.
        VfxBatch.clearTypes();
        ThermalShockReforged.LOGGER.debug("Loaded VFX effects: {}", DEFINITIONS.size());
    }

    /**
     * Ageing runs before the tick, so an instance started during a tick is drawn at age 0 until
     * the next one.
     */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != liveLevel) {
            LIVE.clear();
            liveLevel = minecraft.level;
        }
        if (minecraft.isPaused()) {
            return;
        }
        // An effect of lifetime 20 shows for ticks 0 to 19 and is gone on the 20th step.
        LIVE.removeIf(instance -> ++instance.age >= instance.definition.lifetime);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent.AfterTranslucentParticles event) {
        if (LIVE.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 view = camera.position();
        float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // The camera looks along -Z of its rotation.
        BATCH.begin(new Vector3f(0, 0, -1).rotate(camera.rotation()));
        for (Instance instance : LIVE) {
            float time = instance.age + partialTick;
            // Vertices are camera-relative, which keeps them precise far from the world origin.
            BATCH.origin(instance.x - view.x, instance.y - view.y, instance.z - view.z);
            for (VfxDefinition.Node node : instance.definition.nodes) {
                if (!node.shows(time)) {
                    continue;
                }
                VfxDefinition.Ring ring = node.ring;
                if (ring == null) {
                    BATCH.sprite(node, node.matrix(time), node.color.sample(time));
                } else {
                    BATCH.ring(node, node.matrix(time), ring.shape.sample(time), ring.outerColor.sample(time),
                        ring.centerColor.sample(time), ring.innerColor.sample(time));
                }
            }
        }
        BATCH.end();
    }

    /** One playing effect: where it was started and how many ticks it has run. */
    private static final class Instance {
        private final VfxDefinition definition;
        private final double x;
        private final double y;
        private final double z;
        private int age;

        private Instance(VfxDefinition definition, double x, double y, double z) {
            this.definition = definition;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
