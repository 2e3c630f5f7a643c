// Stand-in for Minecraft's DimensionType: the height range and sky of a dimension.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record DimensionType(int minY, int height, int logicalHeight, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, double coordinateScale) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, 384, true, false, false, 1.0);
    public static final DimensionType NETHER = new DimensionType(0, 256, 128, false, true, true, 8.0);
    public static final DimensionType END = new DimensionType(0, 256, 256, false, false, false, 1.0);
    /**
     * This codec makes has_skylight and the other flags optional, and it skips Minecraft's checks
     * that height and min_y are multiples of 16 and that logical_height fits within height.
     */
    public static final Codec<DimensionType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("min_y").forGetter(DimensionType::minY),
            Codec.INT.fieldOf("height").forGetter(DimensionType::height),
            Codec.INT.fieldOf("logical_height").forGetter(DimensionType::logicalHeight),
            Codec.BOOL.optionalFieldOf("has_skylight", true).forGetter(DimensionType::hasSkyLight),
            Codec.BOOL.optionalFieldOf("has_ceiling", false).forGetter(DimensionType::hasCeiling),
            Codec.BOOL.optionalFieldOf("ultrawarm", false).forGetter(DimensionType::ultraWarm),
            Codec.DOUBLE.optionalFieldOf("coordinate_scale", 1.0).forGetter(DimensionType::coordinateScale)
    ).apply(i, DimensionType::new));

    public static double getTeleportationScale(DimensionType from, DimensionType to) { return from.coordinateScale() / to.coordinateScale(); }

    public static DimensionType forLevel(ResourceKey<Level> key) {
        return key == Level.NETHER ? NETHER : key == Level.END ? END : OVERWORLD;
    }
}
