// Stand-in for Minecraft's PlacementModifier, with the placements the mod's data uses: in_square and heightmap.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public interface PlacementModifier {
    Codec<PlacementModifier> CODEC = ExtraCodecs.typed(Map.of(
            "minecraft:in_square", MapCodec.unit(new InSquare()),
            "minecraft:heightmap", Codec.STRING.xmap(Heightmap.Types::valueOf, Heightmap.Types::name).fieldOf("heightmap").xmap(OnHeightmap::new, OnHeightmap::heightmap)),
            m -> m instanceof InSquare ? "minecraft:in_square" : "minecraft:heightmap");

    // Where the feature is placed, from one position before this placement.
    Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos);

    // A random column of the chunk.
    record InSquare() implements PlacementModifier {
        @Override public Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos) {
            return Stream.of(pos.offset(random.nextInt(16), 0, random.nextInt(16)));
        }
    }

    // The first block above the column's height of the heightmap.
    record OnHeightmap(Heightmap.Types heightmap) implements PlacementModifier {
        @Override public Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos) {
            return Stream.of(new BlockPos(pos.getX(), level.getHeight(heightmap, pos.getX(), pos.getZ()), pos.getZ()));
        }
    }
}
