// Stand-in for Minecraft's WorldGenRegion: the view of a ServerLevel around one chunk during generation.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;

    public WorldGenRegion(ServerLevel level, ChunkPos center) {
        this.level = level;
        this.center = center;
    }

    public ChunkPos getCenter() { return center; }
    @Override public ServerLevel getLevel() { return level; }
    @Override public long getSeed() { return level.getSeed(); }
    /**
     * Reads and writes reach every chunk of the level; the game's region only allows chunks within
     * its generation radius of the center.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return level.getBlockEntity(pos); }
    @Override public int getBrightness(LightLayer layer, BlockPos pos) { return level.getBrightness(layer, pos); }
    @Override public boolean isClientSide() { return false; }
    @Override public RegistryAccess registryAccess() { return level.registryAccess(); }
    @Override public DimensionType dimensionType() { return level.dimensionType(); }
    @Override public ChunkAccess getChunk(int x, int z) { return level.getChunk(x, z); }
    @Override public Holder<Biome> getBiome(BlockPos pos) { return level.getBiome(pos); }
    @Override public BiomeManager getBiomeManager() { return level.getBiomeManager(); }
    @Override public WorldBorder getWorldBorder() { return level.getWorldBorder(); }
    @Override public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) { return level.getEntities(except, box, filter); }
    @Override public List<? extends Player> players() { return level.players(); }
    @Override public int getHeight(Heightmap.Types type, int x, int z) { return level.getHeight(type, x, z); }
    @Override public void scheduleTick(BlockPos pos, Block block, int delay) { level.scheduleTick(pos, block, delay); }
    @Override public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { level.scheduleTick(pos, fluid, delay); }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) { return level.setBlock(pos, state, flags, recursionLeft); }
    @Override public boolean removeBlock(BlockPos pos, boolean movedByPiston) { return level.removeBlock(pos, movedByPiston); }
    @Override public boolean destroyBlock(BlockPos pos, boolean drop, Entity entity, int recursionLeft) { return level.destroyBlock(pos, drop, entity, recursionLeft); }
    /**
     * The entity joins the live level at once; the game keeps it in the generating chunk until
     * that chunk loads.
     */
    @Override public boolean addFreshEntity(Entity entity) { return level.addFreshEntity(entity); }
    /**
     * The level's shared random; the game's region has its own, seeded from the center chunk's
     * position.
     */
    @Override public RandomSource getRandom() { return level.getRandom(); }
    @Override public MinecraftServer getServer() { return level.getServer(); }
    @Override public long getGameTime() { return level.getGameTime(); }
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return level.getCurrentDifficultyAt(pos); }
    @Override public void levelEvent(Entity except, int type, BlockPos pos, int data) { level.levelEvent(except, type, pos, data); }
}
