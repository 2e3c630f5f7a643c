// Stand-in for NeoForge's BiomeModifier, with the add_features modifier (BiomeModifiers.AddFeaturesBiomeModifier): placed features that biomes get in one decoration step.
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public interface BiomeModifier {
    Codec<BiomeModifier> DIRECT_CODEC = ExtraCodecs.typed(Map.of("neoforge:add_features", RecordCodecBuilder.<AddFeatures>mapCodec(i -> i.group(
            RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(AddFeatures::biomes),
            RegistryCodecs.homogeneousList(Registries.PLACED_FEATURE).fieldOf("features").forGetter(AddFeatures::features),
            GenerationStep.Decoration.CODEC.fieldOf("step").forGetter(AddFeatures::step)
    ).apply(i, AddFeatures::new))), m -> "neoforge:add_features");

    // The placed features this modifier adds to the biome in the step.
    List<Holder<PlacedFeature>> features(Holder<Biome> biome, GenerationStep.Decoration step);

    record AddFeatures(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step) implements BiomeModifier {
        @Override public List<Holder<PlacedFeature>> features(Holder<Biome> biome, GenerationStep.Decoration step) {
            return step == this.step && biomes.contains(biome) ? features.contents() : List.of();
        }
    }
}
