// Stand-in for NeoForge's BiomeModifier, with the add_features and add_spawns modifiers (BiomeModifiers.AddFeaturesBiomeModifier, AddSpawnsBiomeModifier): placed features that biomes get in one decoration step, and entries for their spawn lists.
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface BiomeModifier {
    Codec<BiomeModifier> DIRECT_CODEC = ExtraCodecs.typed(Map.of("neoforge:add_features", RecordCodecBuilder.<AddFeatures>mapCodec(i -> i.group(
            RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(AddFeatures::biomes),
            RegistryCodecs.homogeneousList(Registries.PLACED_FEATURE).fieldOf("features").forGetter(AddFeatures::features),
            GenerationStep.Decoration.CODEC.fieldOf("step").forGetter(AddFeatures::step)
    ).apply(i, AddFeatures::new)), "neoforge:add_spawns", RecordCodecBuilder.<AddSpawns>mapCodec(i -> i.group(
            RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(AddSpawns::biomes),
            MobSpawnSettings.SpawnerData.CODEC.codec().listOf().fieldOf("spawners").forGetter(AddSpawns::spawners)
    ).apply(i, AddSpawns::new))), m -> m instanceof AddSpawns ? "neoforge:add_spawns" : "neoforge:add_features");

    // The data's biome modifiers, in the order of their ids.
    static List<BiomeModifier> inIdOrder(RegistryAccess access) {
        return access.lookupOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS).listElements()
                .sorted(Comparator.comparing(h -> h.key().identifier().toString())).map(Holder::value).toList();
    }

    // The placed features this modifier adds to the biome in the step.
    default List<Holder<PlacedFeature>> features(Holder<Biome> biome, GenerationStep.Decoration step) { return List.of(); }

    // The entries this modifier adds to the biome's spawn list of the category.
    default List<MobSpawnSettings.SpawnerData> spawners(Holder<Biome> biome, MobCategory category) { return List.of(); }

    record AddFeatures(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step) implements BiomeModifier {
        @Override public List<Holder<PlacedFeature>> features(Holder<Biome> biome, GenerationStep.Decoration step) {
            return step == this.step && biomes.contains(biome) ? features.contents() : List.of();
        }
    }

    // Each entry goes to the spawn list of its entity type's category.
    record AddSpawns(HolderSet<Biome> biomes, List<MobSpawnSettings.SpawnerData> spawners) implements BiomeModifier {
        @Override public List<MobSpawnSettings.SpawnerData> spawners(Holder<Biome> biome, MobCategory category) {
            return biomes.contains(biome) ? spawners.stream().filter(s -> s.type().getCategory() == category).toList() : List.of();
        }
    }
}
