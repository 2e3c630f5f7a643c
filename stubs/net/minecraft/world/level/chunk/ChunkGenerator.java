// Stand-in for Minecraft's ChunkGenerator: the base generates no ground and has plains everywhere; it decorates chunks with the features that biome modifiers add, and finds structure starts for maps.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.neoforged.neoforge.common.world.BiomeModifier;

public class ChunkGenerator {
    public static final Codec<ChunkGenerator> CODEC = ExtraCodecs.typed(Map.of("minecraft:noise", NoiseBasedChunkGenerator.CODEC), g -> "minecraft:noise");

    // The biomes of the level, or null for plains everywhere.
    public BiomeManager.NoiseBiomeSource getBiomeSource() { return null; }

    // Whether new chunks get ground (and so are made whenever they are read).
    public boolean generatesGround() { return false; }

    // Lays the ground of a new chunk.
    public void fillFromNoise(ChunkAccess chunk) {}

    // Places, step by step, the features that the biome modifiers add to the biome of the chunk's centre; the origin is the chunk's lowest corner.
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        BlockPos origin = new BlockPos(pos.getMinBlockX(), chunk.getMinY(), pos.getMinBlockZ());
        Holder<Biome> biome = level.getBiome(origin.offset(8, 0, 8));
        List<BiomeModifier> modifiers = BiomeModifier.inIdOrder(level.registryAccess());
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            int index = 0;
            for (BiomeModifier modifier : modifiers)
                for (Holder<PlacedFeature> feature : modifier.features(biome, step))
                    feature.value().place(level, this, RandomSource.create(mix(level.getSeed() ^ pos.pack() * 31L + step.ordinal() * 1000L + index++)), origin);
        }
    }

    // The nearest start, within radius chunks of pos, of the given structures: one per region of their sets' placements, where the biome allows the structure.
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int radius, boolean skipKnown) {
        ChunkPos center = new ChunkPos(pos);
        BlockPos flat = new BlockPos(pos.getX(), 0, pos.getZ());
        Pair<BlockPos, Holder<Structure>> nearest = null;
        for (StructureSet set : level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET)) {
            StructureSet.RandomSpread placement = set.placement();
            for (int rx = Math.floorDiv(center.x - radius, placement.spacing()); rx <= Math.floorDiv(center.x + radius, placement.spacing()); rx++)
                for (int rz = Math.floorDiv(center.z - radius, placement.spacing()); rz <= Math.floorDiv(center.z + radius, placement.spacing()); rz++) {
                    ChunkPos start = placement.startChunk(level.getSeed(), rx, rz);
                    BlockPos at = start.getWorldPosition();
                    if (start.getChessboardDistance(center) > radius || nearest != null && nearest.getFirst().distSqr(flat) <= at.distSqr(flat)) continue;
                    Holder<Biome> biome = level.getBiome(new BlockPos(start.getMiddleBlockX(), getSeaLevel(), start.getMiddleBlockZ()));
                    for (StructureSet.StructureSelectionEntry entry : set.structures())
                        if (structures.contains(entry.structure()) && entry.structure().value().biomes().contains(biome)) {
                            nearest = Pair.of(at, entry.structure());
                            break;
                        }
                }
        }
        return nearest;
    }

    // Spreads every bit of a seed over the whole long (SplitMix64's finalizer), so that seeds a little apart give unrelated randoms.
    public static long mix(long seed) {
        seed = (seed ^ seed >>> 30) * 0xBF58476D1CE4E5B9L;
        seed = (seed ^ seed >>> 27) * 0x94D049BB133111EBL;
        return seed ^ seed >>> 31;
    }

    public int getSeaLevel() { return 63; }
    public int getMinY() { return -64; }
    public int getGenDepth() { return 384; }
}
