// Stand-in for Minecraft's Level: block states (air elsewhere), block entities, entities, scheduled ticks and updates of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelTicks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Keeps one dimension wholly in memory, unlike Minecraft, which loads, generates and saves chunks
 * through a chunk source and runs a light engine: here a chunk exists only once something writes
 * to it or a subclass makes it, and every read of a position in an absent chunk gives air, no
 * block entity, the minimum height or full sky light.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final boolean isClientSide;
    private final DimensionType dimensionType;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<BlockPos, TickingBlockEntity> blockEntityTickers = new LinkedHashMap<>();
    protected final LevelTicks<Block> blockTicks = new LevelTicks<>();
    protected final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private DamageSources damageSources;
    protected long gameTime, dayTime;
    protected float rainLevel, thunderLevel;
    private boolean tickingEntities;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this(dimension, registryAccess, isClientSide, DimensionType.forLevel(dimension));
    }

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, DimensionType dimensionType) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.dimensionType = dimensionType;
    }

    private static ResourceKey<Level> key(String id) { return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(id)); }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public DimensionType dimensionType() { return dimensionType; }
    @Override public RandomSource getRandom() { return random; }
    @Override public MinecraftServer getServer() { return null; }
    @Override public WorldBorder getWorldBorder() { return worldBorder; }
    @Override public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }
    public int getLogicalHeight() { return dimensionType.logicalHeight(); }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    // ---- time and weather ----
    public boolean isBrightOutside() {
        long t = dayTime % 24000L;
        return dimensionType.hasSkyLight() && (t < 12542L || t > 23460L) && thunderLevel < 0.9F;
    }
    public boolean isDarkOutside() { return !isBrightOutside(); }
    public boolean isRaining() { return rainLevel > 0.2F; }
    public boolean isThundering() { return thunderLevel > 0.9F && isRaining(); }
    /**
     * The partial tick is ignored, so this gives the current level, whereas Minecraft interpolates
     * between the previous and the current tick's level.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }
    public float getThunderLevel(float partialTick) { return thunderLevel; }
    public void setRainLevel(float level) { this.rainLevel = level; }
    public void setThunderLevel(float level) { this.thunderLevel = level; }
    /**
     * Only rain level and sky access count here; Minecraft also checks the motion-blocking
     * heightmap and whether the biome at that position has rain rather than snow or none.
     */
    public boolean isRainingAt(BlockPos pos) { return isRaining() && canSeeSky(pos); }
    public int getMoonPhase() { return (int) (dayTime / 24000L % 8L + 8L) % 8; }
    public float getMoonBrightness() { return new float[]{1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F}[getMoonPhase()]; }
    /**
     * Inhabited time is fixed at 0, so regional difficulty here never rises with time spent in a
     * chunk, unlike Minecraft, which passes the chunk's inhabited time.
     */
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty(), dayTime, 0L, getMoonBrightness()); }

    // ---- chunks and block states ----
    @Override public LevelChunk getChunk(int x, int z) { return chunks.computeIfAbsent(ChunkPos.pack(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    // The chunk if it exists, else null (a level that generates ground makes it).
    protected LevelChunk loadedChunk(int x, int z) { return chunks.get(ChunkPos.pack(x, z)); }
    public Iterable<LevelChunk> loadedChunks() { return new ArrayList<>(chunks.values()); }

    @Override public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        // An absent chunk reads as air here, whereas Minecraft's getBlockState fetches the chunk
        // from the chunk source, loading or generating it on a server.
        LevelChunk chunk = loadedChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? net.minecraft.world.level.block.Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        LevelChunk chunk = loadedChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state);
        if (old == null) return false;
        onBlockStateChange(pos, old, state);
        boolean sameBlock = old.is(state.getBlock());
        // Block entity bookkeeping: drop the old one when the block changes, make one for a new EntityBlock.
        BlockEntity be = chunk.getBlockEntity(pos);
        if (be != null && (!sameBlock || !state.hasBlockEntity())) {
            be.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
            be = null;
        }
        if (state.hasBlockEntity()) {
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateBlockEntityTicker(be);
            }
        }
        if (!isClientSide) {
            boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
            if (!sameBlock && this instanceof net.minecraft.server.level.ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, moved);
            state.onPlace(this, pos, old, moved);
        }
        if (getBlockState(pos) != state) return true; // onPlace changed it again
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
            if (!isClientSide && state.hasAnalogOutputSignal()) updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int f = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction d : UPDATE_ORDER) neighborShapeChanged(d.getOpposite(), pos.relative(d), pos, state, f, recursionLeft - 1);
        }
        return true;
    }

    // Hook called for every block state change (ServerLevel keeps its POI manager up to date).
    protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {}

    // Tells the block at neighborPos that the block at pos (in direction from it) changed its shape.
    public void neighborShapeChanged(Direction direction, BlockPos neighborPos, BlockPos pos, BlockState changedState, int flags, int recursionLeft) {
        BlockState neighbor = getBlockState(neighborPos);
        if (neighbor.isAir() && changedState.isAir()) return;
        BlockState updated = neighbor.updateShape(this, this, neighborPos, direction, pos, changedState, random);
        if (updated != neighbor) {
            if (updated.isAir() && !neighbor.isAir()) destroyBlock(neighborPos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
            else setBlock(neighborPos, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft);
        }
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Neighbour updates here run at once by direct recursion, whereas Minecraft passes them
        // through the level's neighbour updater, which queues chained updates and caps how deep
        // they go.
        for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), block, pos);
    }

    public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block block, Direction skip) {
        for (Direction d : UPDATE_ORDER) if (d != skip) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos from) {
        if (isClientSide) return;
        getBlockState(pos).handleNeighborChanged(this, pos, block, null, false);
    }

    // The redstone power the block at pos gives toward the given side (weak power only).
    public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getSignal(pos.relative(d), d) > 0) return true;
        return false;
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        for (Direction d : Direction.Plane.HORIZONTAL) neighborChanged(pos.relative(d), block, pos);
    }

    @Override public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }

    // Hook for telling clients; the stand-in server has no wire, so nothing happens.
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    public void setBlocksDirty(BlockPos pos, BlockState oldState, BlockState newState) {}

    @Override public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        levelEvent(net.minecraft.world.level.block.LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        if (dropBlock) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, entity, ItemStack.EMPTY);
        }
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    @Override public void levelEvent(Entity except, int type, BlockPos pos, int data) {}
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) state.triggerEvent(this, pos, id, param);
    }

    // ---- block entities ----
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (isOutsideBuildHeight(pos)) return;
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity old = chunk.getBlockEntity(pos);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        chunk.putBlockEntity(be);
        updateBlockEntityTicker(be);
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity be = chunk.removeBlockEntityAt(pos);
        if (be != null) be.setRemoved();
        blockEntityTickers.remove(pos);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateBlockEntityTicker(BlockEntity be) {
        BlockState state = be.getBlockState();
        BlockEntityTicker ticker = state.getBlock() instanceof EntityBlock eb ? eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType) be.getType()) : null;
        if (ticker == null) blockEntityTickers.remove(be.getBlockPos());
        else blockEntityTickers.put(be.getBlockPos(), new TickingBlockEntity(be, ticker));
    }

    // Called by BlockEntity.setChanged.
    public void blockEntityChanged(BlockPos pos) {}

    public void tickBlockEntities() {
        for (TickingBlockEntity t : new ArrayList<>(blockEntityTickers.values())) {
            if (t.blockEntity.isRemoved()) { blockEntityTickers.remove(t.blockEntity.getBlockPos(), t); continue; }
            t.tick(this);
        }
    }

    private record TickingBlockEntity(BlockEntity blockEntity, BlockEntityTicker<BlockEntity> ticker) {
        void tick(Level level) {
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = level.getBlockState(pos);
            if (blockEntity.getType().isValid(state)) ticker.tick(level, pos, state, blockEntity);
        }
    }

    // ---- scheduled ticks ----
    @Override public void scheduleTick(BlockPos pos, Block block, int delay) { blockTicks.schedule(pos.immutable(), block, gameTime + delay); }
    @Override public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { fluidTicks.schedule(pos.immutable(), fluid, gameTime + delay); }
    public LevelTicks<Block> getBlockTicks() { return blockTicks; }
    public LevelTicks<Fluid> getFluidTicks() { return fluidTicks; }

    // ---- entities ----
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        entities.add(entity);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        entity.onAddedToLevel();
        seen(entity, true);
        return true;
    }

    // The client-side name for adding an entity (same bookkeeping and events as addFreshEntity).
    public void addEntity(Entity entity) { addFreshEntity(entity); }

    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        if (entity.getSelfAndPassengers().anyMatch(e -> entitiesByUuid.containsKey(e.getUUID()))) return false;
        entity.getSelfAndPassengers().forEach(this::addFreshEntity);
        return true;
    }

    // Takes an entity out of this level without removing it (dimension change); posts EntityLeaveLevelEvent.
    public void removeEntityFromLevel(Entity entity) {
        if (entitiesById.remove(entity.getId(), entity)) {
            entitiesByUuid.remove(entity.getUUID());
            if (!tickingEntities) entities.remove(entity);
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            seen(entity, false);
        }
    }

    // Every player in a server level sees every other entity in it (no view distance): seeing starts (with StartTracking) when the two
    // come to share the level and stops when either leaves it.
    private void seen(Entity entity, boolean start) {
        if (isClientSide) return;
        for (Entity other : List.copyOf(entities)) {
            if (other == entity || entitiesById.get(other.getId()) != other) continue;
            if (entity instanceof ServerPlayer player) seen(other, player, start);
            if (other instanceof ServerPlayer player) seen(entity, player, start);
        }
    }

    private static void seen(Entity entity, ServerPlayer player, boolean start) {
        if (!start) { entity.stopSeenByPlayer(player); return; }
        entity.startSeenByPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
    }

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public Entity getEntity(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e == null || e.isRemoved() ? null : e;
    }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    @Override public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && !e.isRemoved() && entitiesById.get(e.getId()) == e && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    @Override public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    // Ticks every entity in this level (passengers too), posting EntityTickEvent around each tick, then drops removed ones.
    public void tickEntities() {
        tickingEntities = true;
        try {
            for (Entity e : List.copyOf(entities)) {
                if (e.isRemoved() || entitiesById.get(e.getId()) != e) continue;
                if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
                e.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            }
        } finally {
            tickingEntities = false;
        }
        for (Iterator<Entity> it = entities.iterator(); it.hasNext(); ) {
            Entity e = it.next();
            if (entitiesById.get(e.getId()) != e) { it.remove(); continue; }
            if (e.isRemoved()) {
                it.remove();
                entitiesById.remove(e.getId());
                entitiesByUuid.remove(e.getUUID());
                NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
                seen(e, false);
            }
        }
    }

    public void broadcastEntityEvent(Entity entity, byte event) {}
    public void broadcastDamageEvent(Entity entity, DamageSource source) {}

    // ---- heights, light and biomes ----
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = loadedChunk(x >> 4, z >> 4);
        // A column in an absent chunk gives the minimum Y here; Minecraft would fetch the chunk
        // and read its real heightmap.
        return chunk == null ? getMinY() : chunk.getHeight(type, x & 15, z & 15) + 1;
    }

    @Override public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light here only falls straight down, losing each block's light dampening on the way;
        // Minecraft's light engine also spreads it sideways, so a spot under an overhang that is
        // open at the sides can be lit there but dark here.
        if (layer == LightLayer.SKY) {
            if (!dimensionType.hasSkyLight()) return 0;
            LevelChunk chunk = loadedChunk(pos.getX() >> 4, pos.getZ() >> 4);
            if (chunk == null) return 15;
            int light = 15;
            int top = chunk.getHighestFilledY();
            for (BlockPos p = pos.above(); p.getY() <= top && light > 0; p = p.above()) light -= getBlockState(p).getLightDampening();
            return Math.max(0, light);
        }
        // Block light: brightest source within 14 blocks, minus the (Manhattan) distance; walls do not block it here.
        int best = getBlockState(pos).getLightEmission();
        for (int cx = (pos.getX() - 14) >> 4; cx <= (pos.getX() + 14) >> 4; cx++)
            for (int cz = (pos.getZ() - 14) >> 4; cz <= (pos.getZ() + 14) >> 4; cz++) {
                LevelChunk chunk = loadedChunk(cx, cz);
                if (chunk != null) best = Math.max(best, chunk.brightestSourceNear(pos, 14));
            }
        return best;
    }

    @Override public Holder<Biome> getBiome(BlockPos pos) { return getBiomeManager().getBiome(pos); }
    /**
     * Biomes come from BiomeManager.plains for the registry, not from the world's generated biomes
     * as in Minecraft.
     */
    @Override public BiomeManager getBiomeManager() { return BiomeManager.plains(registryAccess); }

    // ---- sounds, particles and explosions (nothing is seen or heard) ----
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Entity except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSeededSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void playLocalSound(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playPlayerSound(SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void addParticle(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }
    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { addParticle(particle, x, y, z, dx, dy, dz); }
    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean ignoreRange, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, false, interaction);
    }
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, fire, interaction);
    }
    public Explosion explode(Entity source, DamageSource damage, ExplosionDamageCalculator calculator, Vec3 at, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, damage, calculator, at.x, at.y, at.z, radius, fire, interaction);
    }
    /**
     * Returns null and changes nothing, whereas Minecraft's explode builds and runs an explosion
     * that breaks blocks and hurts entities, then returns it; callers of every overload here
     * therefore get null.
     */
    public Explosion explode(Entity source, DamageSource damage, ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return null;
    }

    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.BlockCapability<T, C> capability, BlockPos pos, C context) { return capability.getCapability(this, pos, context); }

    // Whether the player may change blocks here (spawn protection and world border aside, always).
    public boolean mayInteract(Entity entity, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.identifier() + "]"; }
}
