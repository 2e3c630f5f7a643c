// Stand-in for Minecraft's NoiseBasedChunkGenerator: plain ground (the settings' blocks from the bottom up to sea level) under the biomes of its biome source.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.CheckerboardColumnBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    /**
     * This codec accepts only a checkerboard column biome source and inline settings; Minecraft's
     * takes any biome source, and settings given either by registry id or inline.
     */
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CheckerboardColumnBiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.biomeSource),
            NoiseGeneratorSettings.DIRECT_CODEC.fieldOf("settings").forGetter(g -> g.settings)
    ).apply(i, NoiseBasedChunkGenerator::new));

    private final CheckerboardColumnBiomeSource biomeSource;
    private final NoiseGeneratorSettings settings;

    public NoiseBasedChunkGenerator(CheckerboardColumnBiomeSource biomeSource, NoiseGeneratorSettings settings) {
        this.biomeSource = biomeSource;
        this.settings = settings;
    }

    @Override public BiomeManager.NoiseBiomeSource getBiomeSource() { return biomeSource; }
    @Override public boolean generatesGround() { return true; }
    @Override public int getSeaLevel() { return settings.seaLevel(); }

    @Override public void fillFromNoise(ChunkAccess chunk) {
        for (int y = chunk.getMinY(); y < settings.seaLevel(); y++) {
            BlockState state = settings.stateAt(y);
            for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) chunk.getSection(chunk.getSectionIndex(y)).setBlockState(x, y, z, state);
        }
    }
}
