// Stand-in for Minecraft's Biome: climate data of a biome (no generation).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;

public class Biome {
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("has_precipitation", true).forGetter(b -> b.hasPrecipitation),
            Codec.FLOAT.optionalFieldOf("temperature", 0.8F).forGetter(b -> b.temperature),
            Codec.FLOAT.optionalFieldOf("downfall", 0.4F).forGetter(b -> b.downfall)
    ).apply(i, Biome::new));

    private final boolean hasPrecipitation;
    private final float temperature, downfall;

    public Biome(boolean hasPrecipitation, float temperature, float downfall) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.downfall = downfall;
    }

    public boolean hasPrecipitation() { return hasPrecipitation; }
    public float getBaseTemperature() { return temperature; }
    public float getDownfall() { return downfall; }
    /**
     * Uses only the base temperature, unlike Minecraft, which lowers it with height above sea
     * level.
     */
    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) { return temperature < 0.15F; }
    public boolean warmEnoughToRain(BlockPos pos, int seaLevel) { return !coldEnoughToSnow(pos, seaLevel); }
}
