// Stand-in for Minecraft's ServerLevel: a server dimension that ticks its blocks and entities and holds saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    /**
     * Fixed at 3 random ticks per section per tick, where the game reads the count from the random
     * tick speed gamerule.
     */
    private static final int RANDOM_TICK_SPEED = 3;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private PoiManager poiManager;
    private final Set<ChunkPos> undecorated = new HashSet<>();
    private boolean decorating;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, ChunkGenerator generator) {
        super(dimension, server.registryAccess(), false, dimensionType);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, generator);
        this.dataStorage = new DimensionDataStorage(server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return server.getWorldData().getSeed(); }
    @Override public Difficulty getDifficulty() { return server.getWorldData().getDifficulty(); }
    public GameRules getGameRules() { return server.getGameRules(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }
    public RecipeManager recipeAccess() { return server.getRecipeManager(); }
    public WeatherData getWeatherData() { return server.getWeatherData(); }
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        WeatherData weather = server.getWeatherData();
        weather.setClearWeatherTime(clearTime);
        weather.setRainTime(weatherTime);
        weather.setThunderTime(weatherTime);
        weather.setRaining(raining);
        weather.setThundering(thundering);
    }
    public WorldData.RespawnData getRespawnData() { return server.getWorldData().getRespawnData(); }
    public BlockPos getSharedSpawnPos() { return server.getWorldData().getSpawnPos(); }
    public PoiManager getPoiManager() {
        if (poiManager == null) poiManager = new PoiManager();
        return poiManager;
    }

    // A new chunk gets its ground; it is decorated when first asked for outside another chunk's decoration, which may only lay ground around it.
    @Override public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = super.loadedChunk(x, z);
        if (chunk == null) {
            chunk = super.getChunk(x, z);
            chunkSource.getGenerator().fillFromNoise(chunk);
            undecorated.add(chunk.getPos());
        }
        if (!decorating && undecorated.remove(chunk.getPos())) {
            decorating = true;
            try {
                chunkSource.getGenerator().applyBiomeDecoration(new WorldGenRegion(this, chunk.getPos()), chunk);
            } finally {
                decorating = false;
            }
        }
        return chunk;
    }

    // With ground to generate, reading a chunk makes it, as the game loads the chunks it reads.
    @Override protected LevelChunk loadedChunk(int x, int z) { return chunkSource.getGenerator().generatesGround() ? getChunk(x, z) : super.loadedChunk(x, z); }

    @Override public BiomeManager getBiomeManager() {
        BiomeManager.NoiseBiomeSource biomes = chunkSource.getGenerator().getBiomeSource();
        return biomes == null ? super.getBiomeManager() : new BiomeManager(biomes);
    }

    @Override protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) { getPoiManager().updateBlock(pos, oldState, newState); }

    /**
     * Weather flags are read directly, with no fading rain or thunder level and no sky light or
     * ceiling check, which the game applies.
     */
    @Override public boolean isRaining() { return server.getWeatherData().isRaining(); }
    @Override public boolean isThundering() { return server.getWeatherData().isThundering() && isRaining(); }

    @SuppressWarnings("unchecked")
    @Override public List<ServerPlayer> players() { return (List<ServerPlayer>) (List<?>) super.players(); }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (filter.test(p)) out.add(p);
        return out;
    }

    public ServerPlayer getRandomPlayer() {
        List<ServerPlayer> list = getPlayers(ServerPlayer::isAlive);
        return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
    }

    // Particles are drawn by clients only: they are sent to each player here within 32 blocks (512 with overrideLimiter), the
    // running client adding them as the game's particle packet does; the count of players sent them is returned.
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return sendParticles(particle, false, false, x, y, z, count, dx, dy, dz, speed);
    }
    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) if (sendParticles(player, particle, overrideLimiter, alwaysShow, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z,
                                                             int count, double dx, double dy, double dz, double speed) {
        if (player.level() != this || player.distanceToSqr(x, y, z) > (overrideLimiter ? 512.0 * 512.0 : 32.0 * 32.0)) return false;
        ClientPacketListener connection = Minecraft.getInstance() != null ? Minecraft.getInstance().getConnection() : null;
        if (connection != null && connection.serverPlayer() == player) connection.handleParticleEvent(particle, x, y, z, count, dx, dy, dz, speed);
        return true;
    }

    @Override public Explosion explode(Entity source, DamageSource damage, ExplosionDamageCalculator calculator, double x, double y, double z, float radius,
                                       boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            // The game picks DESTROY_WITH_DECAY or DESTROY by the explosion drop-decay gamerules,
            // the TNT one being off by default; here block, TNT and griefing mob explosions always
            // decay.
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case MOB -> getGameRules().get(GameRules.MOB_GRIEFING) ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        ServerExplosion explosion = new ServerExplosion(this, source, damage, calculator, new net.minecraft.world.phys.Vec3(x, y, z), radius, fire, blocks);
        explosion.explode();
        return explosion;
    }

    public void tick() { tick(() -> true); }

    // One game tick: LevelTickEvent.Pre, time, scheduled and random block ticks, natural spawning, entities, block entities, LevelTickEvent.Post.
    public void tick(BooleanSupplier haveTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        gameTime++;
        // Day time advances every tick here, where the game advances it only while the daylight
        // cycle gamerule allows.
        dayTime++;
        blockTicks.tick(gameTime, (pos, block) -> {
            BlockState state = getBlockState(pos);
            if (state.is(block)) state.tick(this, pos, random);
        });
        fluidTicks.tick(gameTime, (pos, fluid) -> {
            FluidState state = getFluidState(pos);
            if (state.is(fluid)) fluid.tick(this, pos, getBlockState(pos), state);
        });
        tickRandomBlocks();
        NaturalSpawner.spawnForChunks(this, pos -> !undecorated.contains(pos));
        // Once every player here has slept long enough, the night is skipped: the sleepers wake in the morning.
        if (!players().isEmpty() && players().stream().allMatch(Player::isSleepingLongEnough)) dayTime = (dayTime / 24000L + 1) * 24000L;
        tickEntities();
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    private void tickRandomBlocks() {
        for (LevelChunk chunk : loadedChunks()) {
            if (undecorated.contains(chunk.getPos())) continue; // only ground laid around a decorated chunk, not yet in play
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                if (!sections[i].isRandomlyTicking()) continue;
                int baseY = chunk.getMinY() + (i << 4);
                for (int n = 0; n < RANDOM_TICK_SPEED; n++) {
                    BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + random.nextInt(16), baseY + random.nextInt(16), chunk.getPos().getMinBlockZ() + random.nextInt(16));
                    BlockState state = getBlockState(pos);
                    // Only block states are random-ticked here; the game also random-ticks the
                    // fluid state in the block, such as lava.
                    if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
                }
            }
        }
    }

    // Stores all dirty saved data as NBT in the level's data storage.
    public void save() { dataStorage.saveAndJoin(); }
}
