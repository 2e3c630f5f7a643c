// Stand-in for Minecraft's MinecraftServer: registries and data from data/, levels (overworld first, others on demand), players and ticking.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = org.slf4j.LoggerFactory.getLogger("MinecraftServer");

    // A registry read from data/<ns>/<registry path>/*.json, after its vanilla entries.
    public record DataRegistry<T>(ResourceKey<? extends Registry<T>> key, Codec<T> codec, Consumer<BiConsumer<ResourceKey<T>, T>> vanilla) {}

    // Other stand-in groups may add data registries here before a server is made.
    public static final List<DataRegistry<?>> DATA_REGISTRIES = new ArrayList<>(List.of(
            new DataRegistry<>(Registries.DAMAGE_TYPE, DamageType.DIRECT_CODEC, DamageTypes::bootstrap),
            new DataRegistry<>(Registries.DIMENSION_TYPE, DimensionType.DIRECT_CODEC, r -> {
                r.accept(ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace("overworld")), DimensionType.OVERWORLD);
                r.accept(ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace("the_nether")), DimensionType.NETHER);
                r.accept(ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace("the_end")), DimensionType.END);
            }),
            new DataRegistry<>(Registries.BIOME, Biome.DIRECT_CODEC, r -> r.accept(Biomes.PLAINS, new Biome(true, 0.8F, 0.4F))),
            new DataRegistry<>(Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC, r -> {}),
            new DataRegistry<>(Registries.STRUCTURE, Structure.DIRECT_CODEC, r -> {}),
            new DataRegistry<>(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC, r -> {}),
            new DataRegistry<>(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC, r -> {}),
            new DataRegistry<>(NeoForgeRegistries.Keys.BIOME_MODIFIERS, BiomeModifier.DIRECT_CODEC, r -> {}),
            new DataRegistry<>(Registries.LEVEL_STEM, LevelStem.CODEC, r -> {})));

    // Tag contents of the game's own data pack (registry path -> tag -> entries); data/ files add to them.
    public static final Map<String, Map<Identifier, List<String>>> VANILLA_TAGS = new LinkedHashMap<>(Map.of(
            "fluid", Map.of(Identifier.withDefaultNamespace("water"), List.of("minecraft:water", "minecraft:flowing_water"),
                    Identifier.withDefaultNamespace("lava"), List.of("minecraft:lava", "minecraft:flowing_lava")),
            "block", Map.of(Identifier.withDefaultNamespace("mineable/pickaxe"), List.of("minecraft:stone", "minecraft:obsidian", "minecraft:netherrack",
                            "minecraft:magma_block", "minecraft:bone_block", "minecraft:ice"),
                    Identifier.withDefaultNamespace("mineable/shovel"), List.of("minecraft:dirt", "minecraft:farmland", "minecraft:snow"),
                    Identifier.withDefaultNamespace("dirt"), List.of("minecraft:dirt"))));

    private static MinecraftServer current;

    private final Thread serverThread = Thread.currentThread();
    private final RegistryAccess registryAccess;
    private final DataPackResources resources;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameRules gameRules = new GameRules();
    private final WorldData worldData = new WorldData();
    private final WeatherData weatherData = new WeatherData();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final RecipeManager recipeManager;
    private final PotionBrewing potionBrewing;
    private final Commands commands = new Commands();
    private int tickCount;
    private boolean running = true;

    // Builds the registries, reads data/ from the classpath and creates the overworld. Call after registration.
    public MinecraftServer() {
        Bootstrap.bootStrap();
        current = this;
        this.resources = DataPackResources.scanClasspath();
        List<Registry<?>> dataRegistries = new ArrayList<>();
        for (DataRegistry<?> d : DATA_REGISTRIES) dataRegistries.add(new MappedRegistry<>(d.key()));
        this.registryAccess = RegistryAccess.of(dataRegistries);
        for (int i = 0; i < DATA_REGISTRIES.size(); i++) loadRegistry(DATA_REGISTRIES.get(i), dataRegistries.get(i));
        loadTags();
        this.recipeManager = new RecipeManager(registryAccess);
        int recipes = recipeManager.load(resources.listJson("recipe"));
        loadLootTables();
        loadAdvancements();
        PotionBrewing.Builder brewing = new PotionBrewing.Builder();
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(brewing));
        this.potionBrewing = brewing.build();
        this.playerList = new PlayerList(this);
        LOGGER.info("Stand-in server data: {} recipes, {} loot tables, {} advancements", recipes, reloadableRegistries.getKeys().size(),
                advancements.getAllAdvancements().size());
        addLevel(Level.OVERWORLD, DimensionType.OVERWORLD, new ChunkGenerator());
    }

    // The level is in the server's map before LevelEvent.Load is posted, so listeners can reach it through the server.
    private ServerLevel addLevel(ResourceKey<Level> key, DimensionType type, ChunkGenerator generator) {
        ServerLevel level = new ServerLevel(this, key, type, generator);
        levels.put(key, level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    public static MinecraftServer getCurrent() { return current; }

    @SuppressWarnings("unchecked")
    private <T> void loadRegistry(DataRegistry<T> def, Registry<?> raw) {
        Registry<T> registry = (Registry<T>) raw;
        def.vanilla().accept((key, value) -> Registry.register(registry, key, value));
        if (def.codec() == null) return;
        DynamicOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registryAccess);
        Identifier id = def.key().identifier();
        // A registry of another namespace than minecraft reads data/<ns>/<its namespace>/<its path>/.
        for (Map.Entry<Identifier, JsonElement> e : resources.listJson(id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath()).entrySet()) {
            // A file that fails to parse is logged and left out, whereas the game stops loading
            // the world on such registry errors.
            def.codec().parse(ops, e.getValue()).resultOrPartial(err -> LOGGER.warn("Skipped {} {}: {}", def.key().identifier(), e.getKey(), err))
                    .ifPresent(v -> Registry.register(registry, ResourceKey.create(def.key(), e.getKey()), v));
        }
    }

    // data/<ns>/tags/<registry path>/<tag>.json -> the registry's tags; "#ns:tag" entries include other tags.
    private void loadTags() {
        registryAccess.registries().forEach(this::loadTags);
    }

    private <T> void loadTags(Registry<T> registry) {
        Map<Identifier, JsonElement> files = new LinkedHashMap<>(resources.listJson("tags/" + registry.key().identifier().getPath()));
        VANILLA_TAGS.getOrDefault(registry.key().identifier().getPath(), Map.of()).forEach((id, values) -> {
            JsonArray all = new JsonArray();
            values.forEach(all::add);
            // The "replace" field is ignored, so the built-in entries above are kept even when a
            // data/ tag asks to replace them, unlike the game.
            if (files.get(id) instanceof JsonObject own && own.has("values")) all.addAll(own.getAsJsonArray("values"));
            JsonObject merged = new JsonObject();
            merged.add("values", all);
            files.put(id, merged);
        });
        if (files.isEmpty()) return;
        Map<TagKey<T>, List<Holder<T>>> bound = new LinkedHashMap<>();
        for (Identifier id : files.keySet()) resolveTag(registry, id, files, bound, new ArrayList<>());
        registry.bindTags(bound);
    }

    private <T> List<Holder<T>> resolveTag(Registry<T> registry, Identifier id, Map<Identifier, JsonElement> files, Map<TagKey<T>, List<Holder<T>>> bound, List<Identifier> stack) {
        TagKey<T> key = TagKey.create(registry.key(), id);
        if (bound.containsKey(key)) return bound.get(key);
        List<Holder<T>> out = new ArrayList<>();
        JsonElement json = files.get(id);
        if (json == null) {
            registry.get(key).ifPresent(set -> set.forEach(out::add));
            return out;
        }
        if (stack.contains(id)) throw new IllegalStateException("Tag cycle at " + id);
        stack.add(id);
        JsonArray values = json.getAsJsonObject().has("values") ? json.getAsJsonObject().getAsJsonArray("values") : new JsonArray();
        for (JsonElement v : values) {
            String ref = v.isJsonObject() ? ((JsonObject) v).get("id").getAsString() : v.getAsString();
            if (ref.startsWith("#")) {
                for (Holder<T> h : resolveTag(registry, Identifier.parse(ref.substring(1)), files, bound, stack)) if (!out.contains(h)) out.add(h);
            } else {
                // An unknown id or tag reference is dropped silently, optional or not, where the
                // game reports missing required entries as an error.
                registry.get(Identifier.parse(ref)).ifPresent(h -> { if (!out.contains(h)) out.add(h); });
            }
        }
        stack.remove(id);
        bound.put(key, out);
        return out;
    }

    private void loadLootTables() {
        DynamicOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registryAccess);
        for (Map.Entry<Identifier, JsonElement> e : resources.listJson("loot_table").entrySet())
            LootTable.DIRECT_CODEC.parse(ops, e.getValue()).resultOrPartial(err -> LOGGER.warn("Skipped loot table {}: {}", e.getKey(), err))
                    .ifPresent(t -> reloadableRegistries.addLootTable(ResourceKey.create(Registries.LOOT_TABLE, e.getKey()), t));
    }

    private void loadAdvancements() {
        DynamicOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registryAccess);
        for (Map.Entry<Identifier, JsonElement> e : resources.listJson("advancement").entrySet())
            Advancement.CODEC.parse(ops, e.getValue()).resultOrPartial(err -> LOGGER.warn("Skipped advancement {}: {}", e.getKey(), err))
                    .ifPresent(a -> advancements.add(new AdvancementHolder(e.getKey(), a)));
    }

    public RegistryAccess registryAccess() { return registryAccess; }
    public DataPackResources getResources() { return resources; }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public WorldData getWorldData() { return worldData; }
    public WeatherData getWeatherData() { return weatherData; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public PotionBrewing potionBrewing() { return potionBrewing; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }
    /**
     * Always false here, as for an integrated server; a dedicated server returns true.
     */
    public boolean isDedicatedServer() { return false; }
    /**
     * Runs the task at once on the calling thread, where the game queues a task from another
     * thread for the server thread.
     */
    public void execute(Runnable task) { task.run(); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }
    public java.util.Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }

    // Any dimension is made on first request: as its dimension data says, else of the registered dimension type of the same id (or overworld-like) with no ground.
    public ServerLevel getLevel(ResourceKey<Level> key) {
        // The game returns null for a dimension it does not have; here a missing one is created.
        ServerLevel level = levels.get(key);
        if (level == null) {
            LevelStem stem = registryAccess.lookupOrThrow(Registries.LEVEL_STEM).getValue(key.identifier());
            DimensionType type = stem != null ? stem.type().value() : registryAccess.lookup(Registries.DIMENSION_TYPE)
                    .flatMap(r -> r.getOptional(ResourceKey.create(Registries.DIMENSION_TYPE, key.identifier()))).orElse(DimensionType.forLevel(key));
            level = addLevel(key, type, stem != null ? stem.generator() : new ChunkGenerator());
        }
        return level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(overworld(), Vec3.atLowerCornerOf(worldData.getSpawnPos()), null, LevelBasedPermissionSet.OWNER, "Server");
    }

    // One server tick: ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post.
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        // No autosave runs here; saved data is only written by saveAllChunks or stopServer.
        for (ServerLevel level : getAllLevels()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void tickServer(int ticks) { for (int i = 0; i < ticks; i++) tickServer(); }

    public void saveAllChunks() { for (ServerLevel level : getAllLevels()) level.save(); }

    public void stopServer() {
        if (!running) return;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        saveAllChunks();
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (current == this) current = null;
    }

}
