// Stand-in for Minecraft's LevelReader: read access to a level (blocks, chunks, entities, biomes, heights).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockAndLightGetter {
    boolean isClientSide();
    RegistryAccess registryAccess();
    DimensionType dimensionType();
    ChunkAccess getChunk(int x, int z);
    Holder<Biome> getBiome(BlockPos pos);
    BiomeManager getBiomeManager();
    WorldBorder getWorldBorder();
    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);
    List<? extends Player> players();
    int getHeight(Heightmap.Types type, int x, int z);

    @Override default int getMinY() { return dimensionType().minY(); }
    @Override default int getHeight() { return dimensionType().height(); }
    /**
     * Sea level is 63 in every dimension here; in Minecraft it comes from the dimension's
     * generator settings, so the Nether's is different.
     */
    default int getSeaLevel() { return 63; }
    /**
     * This stub gives an empty flag set, whereas Minecraft returns the feature flags enabled for
     * the world.
     */
    default FeatureFlagSet enabledFeatures() { return FeatureFlagSet.of(); }
    /**
     * Every chunk counts as loaded here, at any coordinates and any height, so code guarded by
     * these checks always runs; Minecraft answers false for chunks that are not loaded.
     */
    default boolean hasChunk(int x, int z) { return true; }
    default boolean hasChunkAt(BlockPos pos) { return !isOutsideBuildHeight(pos) || true; }
    default boolean hasChunkAt(int x, int z) { return true; }
    default boolean hasChunksAt(BlockPos from, BlockPos to) { return true; }
    default boolean hasChunksAt(int x1, int y1, int z1, int x2, int y2, int z2) { return true; }
    default boolean hasChunksAt(int minX, int minZ, int maxX, int maxZ) { return true; }
    default boolean isLoaded(BlockPos pos) { return true; }
    default boolean isAreaLoaded(BlockPos center, int range) { return true; }
    default ChunkAccess getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    default boolean isWaterAt(BlockPos pos) { return getFluidState(pos).getType().isSame(net.minecraft.world.level.material.Fluids.WATER); }
    default Holder<Biome> getNoiseBiome(int qx, int qy, int qz) { return getBiomeManager().getNoiseBiomeAtQuart(qx, qy, qz); }
    default Holder<Biome> getUncachedNoiseBiome(int qx, int qy, int qz) { return getNoiseBiome(qx, qy, qz); }
    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }
    /**
     * Sky darkening is passed as 0, so night never lowers this value, unlike Minecraft, which
     * subtracts the level's current sky darkening.
     */
    default int getMaxLocalRawBrightness(BlockPos pos) { return getRawBrightness(pos, 0); }
    default boolean canSeeSkyFromBelowWater(BlockPos pos) {
        if (pos.getY() >= getSeaLevel()) return canSeeSky(pos);
        BlockPos p = new BlockPos(pos.getX(), getSeaLevel(), pos.getZ());
        if (!canSeeSky(p)) return false;
        for (p = p.below(); p.getY() > pos.getY(); p = p.below()) {
            BlockState s = getBlockState(p);
            if (s.getLightDampening() > 0 && !s.liquid()) return false;
        }
        return true;
    }

    default boolean containsAnyLiquid(AABB box) {
        for (BlockPos p : BlockPos.betweenClosed(floor(box.minX), floor(box.minY), floor(box.minZ), floor(box.maxX - 1e-7), floor(box.maxY - 1e-7), floor(box.maxZ - 1e-7)))
            if (!getFluidState(p).isEmpty()) return true;
        return false;
    }

    // ---- collisions ----
    default List<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (BlockPos p : BlockPos.betweenClosed(floor(box.minX - 1e-7) - 1, floor(box.minY - 1e-7) - 1, floor(box.minZ - 1e-7) - 1,
                floor(box.maxX + 1e-7) + 1, floor(box.maxY + 1e-7) + 1, floor(box.maxZ + 1e-7) + 1)) {
            VoxelShape shape = getBlockState(p).getCollisionShape(this, p, ctx);
            if (shape.isEmpty()) continue;
            VoxelShape moved = shape.move(p.getX(), p.getY(), p.getZ());
            for (AABB b : moved.toAabbs()) if (b.intersects(box)) { out.add(moved); break; }
        }
        return out;
    }

    default boolean noBlockCollision(Entity entity, AABB box) { return getBlockCollisions(entity, box).isEmpty(); }
    default boolean noCollision(AABB box) { return noCollision(null, box); }
    default boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }
    /**
     * Only block shapes count here; Minecraft's noCollision also tests entity collision shapes,
     * such as boats and shulkers, and the world border.
     */
    default boolean noCollision(Entity entity, AABB box) { return noBlockCollision(entity, box); }
    default boolean isUnobstructed(Entity entity) { return isUnobstructed(entity, entity.getBoundingBox()); }
    default boolean isUnobstructed(Entity entity, AABB box) {
        return getEntities(entity, box, LevelReader::blocksBuilding).isEmpty();
    }
    default boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        if (shape.isEmpty()) return true;
        for (AABB b : shape.move(pos.getX(), pos.getY(), pos.getZ()).toAabbs()) if (!getEntities(null, b, LevelReader::blocksBuilding).isEmpty()) return false;
        return true;
    }

    // ---- entities ----
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, box, e -> true)) if (type.isInstance(e) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    default List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    default Player getNearestPlayer(double x, double y, double z, double maxDistance, Predicate<Entity> filter) {
        Player best = null;
        double bestD = -1;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && (bestD == -1 || d < bestD)) { bestD = d; best = p; }
        }
        return best;
    }
    default Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativePlayers) {
        Predicate<Entity> f = creativePlayers ? e -> !e.isSpectator() : e -> !e.isSpectator() && !((Player) e).isCreative();
        return getNearestPlayer(x, y, z, maxDistance, f);
    }
    default Player getNearestPlayer(Entity entity, double maxDistance) { return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, false); }
    default boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        for (Player p : players()) if (!p.isSpectator() && p.isAlive() && p.distanceToSqr(x, y, z) < range * range) return true;
        return false;
    }
    default Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }
    // Living, non-spectator entities stand in the way of placing blocks and spawning.
    private static boolean blocksBuilding(Entity e) { return !e.isRemoved() && !e.isSpectator() && e instanceof LivingEntity; }

    private static int floor(double v) { return (int) Math.floor(v); }
}
