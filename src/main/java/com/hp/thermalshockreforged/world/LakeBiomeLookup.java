/*
 * Resolves the biome a lake feature should see at a position. Outside the Loqendia dimension, or
 * when the level is not a WorldGenRegion, it asks the level directly. Inside a region it swaps the
 * biome manager's noise source. Quart cells within one chunk of the region's center read the
 * normal noise biome, and cells farther out use the uncached noise biome. The first such fallback
 * in the process logs one debug line, naming the registered configured feature whose config is the
 * same object as the one passed in.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.LakeFeature;

public final class LakeBiomeLookup {
    /**
     * Process-wide flag, so the fallback debug line is written at most once across all levels and
     * threads.
     */
    private static final AtomicBoolean LOGGED_FALLBACK = new AtomicBoolean();

    private LakeBiomeLookup() {
    }

    public static Holder<Biome> getBiome(WorldGenLevel level, BlockPos position, LakeFeature.Configuration config) {
        // Any level that is not a region, or any other dimension, keeps the plain biome lookup
        // unchanged.
        if (!(level instanceof WorldGenRegion region) || !level.getLevel().dimension().equals(LoqendiaContent.DIMENSION)) {
            return level.getBiome(position);
        }

        return level.getBiomeManager()
                .withDifferentSource((x, y, z) -> {
                    // The noise source receives quart coordinates, each 4 blocks wide, and
                    // toSection turns them into chunk coordinates; for example quart x 35 gives
                    // chunk 8.
                    int chunkX = QuartPos.toSection(x);
                    int chunkZ = QuartPos.toSection(z);
                    // A chessboard distance of at most 1 covers the 3x3 chunks centered on the
                    // generating chunk.
                    if (region.getCenter().getChessboardDistance(chunkX, chunkZ) <= 1) {
                        return level.getNoiseBiome(x, y, z);
                    }
                    // compareAndSet lets only the caller that first flips the flag build and write
                    // the message.
                    if (LOGGED_FALLBACK.compareAndSet(false, true)) {
                        // Matches the configured feature by identity of its config object; if none
                        // matches, "unregistered" is logged.
                        String feature = level.registryAccess()
                                .lookupOrThrow(Registries.CONFIGURED_FEATURE)
                                .entrySet()
                                .stream()
                                .filter(entry -> entry.getValue().config() == config)
                                .map(entry -> entry.getKey().identifier().toString())
                                .findFirst()
                                .orElse("unregistered");
                        ThermalShockReforged.LOGGER.debug(
                                "Using uncached lake biome beyond feature chunk dependencies: feature={}, position={}, generatingChunk={}, requestedChunk=({}, {}), seed={}",
                                feature,
                                position,
                                region.getCenter(),
                                chunkX,
                                chunkZ,
                                level.getSeed()
                        );
                    }
                    return level.getUncachedNoiseBiome(x, y, z);
                })
                .getBiome(position);
    }
}
