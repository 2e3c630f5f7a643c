// Stand-in for Minecraft's Structure: a structure of the data; the stand-in reads the biomes it may start in (its pieces are never generated).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

public class Structure {
    public static final Codec<Structure> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(Structure::biomes)
    ).apply(i, Structure::new));

    private final HolderSet<Biome> biomes;

    public Structure(HolderSet<Biome> biomes) { this.biomes = biomes; }

    public HolderSet<Biome> biomes() { return biomes; }
}
