// Stand-in for Minecraft's CheckerboardColumnBiomeSource: its biomes in turn on squares of 2^(scale + 2) quarts, the same at every height.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.ExtraCodecs;

public record CheckerboardColumnBiomeSource(HolderSet<Biome> biomes, int scale) implements BiomeManager.NoiseBiomeSource {
    // {"type": "minecraft:checkerboard", "biomes": [...], "scale": 2}
    public static final Codec<CheckerboardColumnBiomeSource> CODEC = ExtraCodecs.typed(Map.of("minecraft:checkerboard", RecordCodecBuilder.<CheckerboardColumnBiomeSource>mapCodec(i -> i.group(
            RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(CheckerboardColumnBiomeSource::biomes),
            Codec.intRange(0, 62).optionalFieldOf("scale", 2).forGetter(CheckerboardColumnBiomeSource::scale)
    ).apply(i, CheckerboardColumnBiomeSource::new))), s -> "minecraft:checkerboard");

    @Override public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        return biomes.get(Math.floorMod((quartX >> scale + 2) + (quartZ >> scale + 2), biomes.size()));
    }
}
