/*
 * Scans a fixed ellipsoid around an anchor for sanctum lights and capsules: lights become red
 * lights with their properties kept, and capsules spawn the mob chosen by their VARIANT and are
 * then destroyed. ROWS holds the precomputed z span of each (y, x) line. release splits each span
 * into runs that fall within one chunk and skips a run whose chunk section palette cannot hold
 * either block. Chunks are cached for the call, and a debug line logs the counts and elapsed time.
 */
package com.hp.thermalshockreforged.world.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.CapsuleBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;

/**
 * Releases the sanctum capsules and turns sanctum lights red within an ellipsoid around an anchor.
 */
public final class SanctumRelease {
    private static final List<Row> ROWS = rows();

    private SanctumRelease() {
    }

    /**
     * Offsets from the anchor; minZ and maxZ are inclusive.
     */
    private record Row(int y, int x, int minZ, int maxZ) {
    }

    private static List<Row> rows() {
        ArrayList<Row> rows = new ArrayList<>();
        for (int y = -29; y <= 29; y++) {
            for (int x = -79; x <= 79; x++) {
                int min = 80;
                int max = -80;
                for (int z = -79; z <= 79; z++) {
                    // Semi-axes are 79 in x and z (6241 = 79 squared) and 29 in y (841 = 29
                    // squared); at y = 29 only x = 0, z = 0 passes, giving the row (29, 0, 0, 0).
                    double distance = x * x / 6241.0 + y * y / 841.0 + z * z / 6241.0;
                    if (distance <= 1.0) {
                        min = Math.min(min, z);
                        // z rises, so the last passing z is the maximum; the ellipsoid is convex,
                        // so the span has no holes.
                        max = z;
                    }
                }
                if (min <= max) {
                    rows.add(new Row(y, x, min, max));
                }
            }
        }
        return List.copyOf(rows);
    }

    public static void release(ServerLevel level, Vec3 anchor) {
        long started = System.nanoTime();
        Block light = MaterialContent.blocks().get("sanctum_light").get();
        Block redLight = MaterialContent.blocks().get("red_sanctum_light").get();
        GeoDecorBlock capsule = GeoDecorContent.block(GeoDecorKind.CAPSULE);
        Predicate<BlockState> relevant = blockState -> blockState.is(light) || blockState.is(capsule);
        HashMap<Long, LevelChunk> chunks = new HashMap<>();
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        // Index z + 79 holds the floored world Z for offset z, covering -79 to 79.
        int[] zPositions = new int[159];
        for (int z = -79; z <= 79; z++) {
            zPositions[z + 79] = Mth.floor(anchor.z + z);
        }
        int lights = 0;
        int capsules = 0;
        int spawned = 0;
        int inspected = 0;
        int skipped = 0;

        for (Row row : ROWS) {
            int y = Mth.floor(anchor.y + row.y);
            if (level.isOutsideBuildHeight(y)) {
                continue;
            }

            int x = Mth.floor(anchor.x + row.x);
            // The arithmetic shift floors negative coordinates, so x = -1 maps to chunk -1.
            int chunkX = x >> 4;
            int z = row.minZ;
            while (z <= row.maxZ) {
                int chunkZ = zPositions[z + 79] >> 4;
                int end = z;
                // Index end + 80 is the world Z of offset end + 1; the run grows while that Z
                // stays in the same chunk.
                while (end < row.maxZ && zPositions[end + 80] >> 4 == chunkZ) {
                    end++;
                }

                long chunkKey = ChunkPos.pack(chunkX, chunkZ);
                // Each chunk is fetched from the level once per release call and then reused from
                // the map.
                LevelChunk chunk = chunks.get(chunkKey);
                if (chunk == null) {
                    chunk = level.getChunk(chunkX, chunkZ);
                    chunks.put(chunkKey, chunk);
                }

                LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(y));
                // maybeHas tests the section palette, so a false result means no block in the
                // section can match and the whole run is skipped.
                if (section.hasOnlyAir() || !section.maybeHas(relevant)) {
                    skipped += end - z + 1;
                    z = end + 1;
                    continue;
                }

                while (z <= end) {
                    position.set(x, y, zPositions[z + 79]);
                    BlockState state = chunk.getBlockState(position);
                    inspected++;
                    if (state.is(light)) {
                        // Copies every property the two blocks share onto the red light.
                        level.setBlock(position, redLight.withPropertiesOf(state), Block.UPDATE_ALL);
                        lights++;
                    } else if (state.is(capsule)) {
                        capsules++;
                        // Variants 1 to 4 select a mob; any other variant spawns nothing, but the
                        // capsule is still destroyed.
                        EntityType<? extends Mob> spawnType = switch (state.getValue(CapsuleBlock.VARIANT)) {
                            case 1 -> SanctumContent.SANCTUM_ERRANT.get();
                            case 2 -> SanctumContent.FROSTILYTE_GUNNER.get();
                            case 3 -> SanctumContent.KILOLYTE.get();
                            case 4 -> SanctumContent.SANCTUM_RIPPLE.get();
                            default -> null;
                        };
                        if (spawnType != null) {
                            BlockPos spawnPos = position.immutable();
                            Mob entity = spawnType.spawn(level, spawnPos, EntitySpawnReason.MOB_SUMMONED);
                            if (entity != null) {
                                entity.setYRot(level.getRandom().nextFloat() * 360.0F);
                                spawned++;
                            }
                        }
                        // Passing false drops no items.
                        level.destroyBlock(position, false);
                    }
                    z++;
                }
            }
        }

        ThermalShockReforged.LOGGER.debug(
            "Sanctum release completed: origin={}, lights={}, capsules={}, spawned={}, inspected={}, paletteSkipped={}, chunks={}, elapsedMs={}",
            anchor,
            lights,
            capsules,
            spawned,
            inspected,
            skipped,
            chunks.size(),
            (System.nanoTime() - started) / 1_000_000.0D);
    }
}
