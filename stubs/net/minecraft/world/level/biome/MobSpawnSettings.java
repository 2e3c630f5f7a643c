// Stand-in for Minecraft's MobSpawnSettings: an entry of a biome's spawn list, an entity type with its weight and group size.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public class MobSpawnSettings {
    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
        public static final MapCodec<SpawnerData> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("type").forGetter(SpawnerData::type),
                Codec.INT.fieldOf("weight").forGetter(SpawnerData::weight),
                Codec.INT.fieldOf("minCount").forGetter(SpawnerData::minCount),
                Codec.INT.fieldOf("maxCount").forGetter(SpawnerData::maxCount)
        ).apply(i, SpawnerData::new));
    }
}
