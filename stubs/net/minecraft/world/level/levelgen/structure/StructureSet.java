// Stand-in for Minecraft's StructureSet: structures that share one placement of their starts (random_spread).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.ChunkPos;

public record StructureSet(List<StructureSelectionEntry> structures, RandomSpread placement) {
    public static final Codec<StructureSet> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            RandomSpread.CODEC.fieldOf("placement").forGetter(StructureSet::placement)
    ).apply(i, StructureSet::new));

    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
        static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                RegistryFixedCodec.create(Registries.STRUCTURE).fieldOf("structure").forGetter(StructureSelectionEntry::structure),
                Codec.INT.fieldOf("weight").forGetter(StructureSelectionEntry::weight)
        ).apply(i, StructureSelectionEntry::new));
    }

    // One start in each square region of spacing chunks, at a random chunk of the region that keeps separation chunks from the next region's.
    public record RandomSpread(int spacing, int separation, int salt) {
        static final Codec<RandomSpread> CODEC = ExtraCodecs.typed(Map.of("minecraft:random_spread", RecordCodecBuilder.<RandomSpread>mapCodec(i -> i.group(
                Codec.INT.fieldOf("spacing").forGetter(RandomSpread::spacing),
                Codec.INT.fieldOf("separation").forGetter(RandomSpread::separation),
                Codec.INT.fieldOf("salt").forGetter(RandomSpread::salt)
        ).apply(i, RandomSpread::new))), p -> "minecraft:random_spread");

        /**
         * Start chunks come from a differently seeded random than Minecraft's, so one world seed
         * gives other positions here, and only a linear spread exists; with spacing not above
         * separation nextInt throws, where Minecraft's codec rejects such data.
         */
        public ChunkPos startChunk(long seed, int regionX, int regionZ) {
            RandomSource random = RandomSource.create(ChunkGenerator.mix(seed ^ ChunkPos.pack(regionX, regionZ) * 31L + salt));
            return new ChunkPos(regionX * spacing + random.nextInt(spacing - separation), regionZ * spacing + random.nextInt(spacing - separation));
        }
    }
}
