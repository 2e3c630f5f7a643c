// Stand-in for Minecraft's NaturalSpawner: each tick, mobs of the categories below their caps around the players spawn in the loaded chunks near them, from the spawn lists of the spots' biomes, where their placements allow.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.EventHooks;

public final class NaturalSpawner {
    // Mobs spawn in loaded chunks at most CHUNK_RANGE chunks from a player's, no nearer to a player than MIN_DISTANCE blocks;
    // mobs within CAP_RANGE blocks of a player count toward the caps.
    private static final int CHUNK_RANGE = 8;
    private static final double MIN_DISTANCE = 24.0;
    private static final double CAP_RANGE = 128.0;

    private NaturalSpawner() {}

    // Unless the game rule is off: one try per chunk in play (loaded, and ticking as the level tells) near the players and per
    // category below its cap (no monsters on peaceful).
    public static void spawnForChunks(ServerLevel level, Predicate<ChunkPos> ticking) {
        List<ServerPlayer> players = level.getPlayers(p -> !p.isSpectator());
        if (players.isEmpty() || !level.getGameRules().get(GameRules.SPAWN_MOBS)) return;
        Map<MobCategory, Integer> counts = new EnumMap<>(MobCategory.class);
        for (Entity entity : level.getAllEntities())
            if (entity instanceof Mob && nearest(players, entity.getX(), entity.getY(), entity.getZ()) <= CAP_RANGE * CAP_RANGE)
                counts.merge(entity.getType().getCategory(), 1, Integer::sum);
        // The chunks around the players are loaded, as the game keeps them loaded.
        for (ServerPlayer player : players) {
            ChunkPos at = new ChunkPos(player.blockPosition());
            for (int x = -CHUNK_RANGE; x <= CHUNK_RANGE; x++)
                for (int z = -CHUNK_RANGE; z <= CHUNK_RANGE; z++) level.getChunk(at.x + x, at.z + z);
        }
        Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
        for (LevelChunk chunk : level.loadedChunks())
            if (ticking.test(chunk.getPos()) && players.stream().anyMatch(p -> chunk.getPos().getChessboardDistance(new ChunkPos(p.blockPosition())) <= CHUNK_RANGE))
                chunks.put(chunk.getPos(), chunk);
        List<BiomeModifier> modifiers = BiomeModifier.inIdOrder(level.registryAccess());
        Map<Holder<Biome>, Map<MobCategory, List<MobSpawnSettings.SpawnerData>>> settings = new HashMap<>();
        for (LevelChunk chunk : chunks.values())
            for (MobCategory category : MobCategory.values()) {
                if (category == MobCategory.MISC || !category.isFriendly() && level.getDifficulty() == Difficulty.PEACEFUL
                        || counts.getOrDefault(category, 0) >= category.getMaxInstancesPerChunk()) continue;
                RandomSource random = level.getRandom();
                int x = chunk.getPos().getMinBlockX() + random.nextInt(16), z = chunk.getPos().getMinBlockZ() + random.nextInt(16);
                int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15) + 1;
                BlockPos pos = new BlockPos(x, level.getMinY() + random.nextInt(top - level.getMinY() + 1), z);
                List<MobSpawnSettings.SpawnerData> mobs = settings.computeIfAbsent(level.getBiome(pos), biome -> mobSettings(modifiers, biome)).get(category);
                counts.merge(category, spawnGroup(level, mobs, pos, players, chunks.keySet()), Integer::sum);
            }
    }

    // A biome's spawn lists, by category: the entries the biome modifiers add to it.
    private static Map<MobCategory, List<MobSpawnSettings.SpawnerData>> mobSettings(List<BiomeModifier> modifiers, Holder<Biome> biome) {
        Map<MobCategory, List<MobSpawnSettings.SpawnerData>> mobs = new EnumMap<>(MobCategory.class);
        for (MobCategory category : MobCategory.values()) {
            mobs.put(category, new ArrayList<>());
            for (BiomeModifier modifier : modifiers) mobs.get(category).addAll(modifier.spawners(biome, category));
        }
        return mobs;
    }

    // An entry of the list picked by weight, and a group of its size at pos, each member but the first up to five blocks aside.
    // Returns how many spawned.
    private static int spawnGroup(ServerLevel level, List<MobSpawnSettings.SpawnerData> mobs, BlockPos pos, List<ServerPlayer> players, Set<ChunkPos> chunks) {
        RandomSource random = level.getRandom();
        int pick = mobs.stream().mapToInt(MobSpawnSettings.SpawnerData::weight).sum();
        if (pick <= 0) return 0;
        pick = random.nextInt(pick);
        MobSpawnSettings.SpawnerData entry = mobs.getFirst();
        for (MobSpawnSettings.SpawnerData mob : mobs) if ((pick -= mob.weight()) < 0) { entry = mob; break; }
        int size = entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1), spawned = 0;
        for (int i = 0; i < size; i++) {
            BlockPos at = i == 0 ? pos : pos.offset(random.nextInt(6) - random.nextInt(6), 0, random.nextInt(6) - random.nextInt(6));
            if (spawnAt(level, entry.type(), at, players, chunks)) spawned++;
        }
        return spawned;
    }

    // Spawns the type (reason NATURAL) at the bottom centre of pos if no player is near and its placement type, its heightmap (pos not
    // above it), its registered rule, the room around it (blocks of the chunks in play only) and its spawn obstruction check allow;
    // then finalizes it.
    private static boolean spawnAt(ServerLevel level, EntityType<?> type, BlockPos pos, List<ServerPlayer> players, Set<ChunkPos> chunks) {
        double x = pos.getX() + 0.5, z = pos.getZ() + 0.5;
        if (!chunks.contains(new ChunkPos(pos)) || nearest(players, x, pos.getY(), z) < MIN_DISTANCE * MIN_DISTANCE
                || !SpawnPlacements.getPlacementType(type).isSpawnPositionOk(level, pos, type)
                || pos.getY() > level.getHeight(SpawnPlacements.getHeightmapType(type), pos.getX(), pos.getZ())
                || !SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, level.getRandom())
                || !(type.create(level, EntitySpawnReason.NATURAL) instanceof Mob mob)) return false;
        mob.snapTo(x, pos.getY(), z, level.getRandom().nextFloat() * 360.0F, 0.0F);
        AABB room = mob.getBoundingBox().inflate(1.0);
        for (double cornerX : new double[] {room.minX, room.maxX})
            for (double cornerZ : new double[] {room.minZ, room.maxZ}) if (!chunks.contains(new ChunkPos(BlockPos.containing(cornerX, 0.0, cornerZ)))) return false;
        if (!level.noCollision(mob) || !mob.checkSpawnObstruction(level)) return false;
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
        return level.addFreshEntity(mob);
    }

    private static double nearest(List<ServerPlayer> players, double x, double y, double z) {
        return players.stream().mapToDouble(p -> p.distanceToSqr(x, y, z)).min().orElse(Double.MAX_VALUE);
    }
}
