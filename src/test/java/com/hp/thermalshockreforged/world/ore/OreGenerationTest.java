package com.hp.thermalshockreforged.world.ore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.outcrops.OutcropContent;
import com.hp.thermalshockreforged.content.outcrops.OutcropFeature;
import com.hp.thermalshockreforged.content.outcrops.OutcropKind;
import com.hp.thermalshockreforged.world.WorldProgressData;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.junit.jupiter.api.Test;

/**
 * W9: ore features and outcrops place only the ores of the world's ore choice, as the game's
 * decoration step calls them for a chunk.
 */
class OreGenerationTest
{
    @SuppressWarnings("unchecked")
    private static <C extends FeatureConfiguration> boolean place(final String feature, final C config, final BlockPos origin, final long seed)
    {
        final ServerLevel level = TestGame.server().overworld();
        final Feature<C> placed = (Feature<C>) BuiltInRegistries.FEATURE.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", feature));
        return placed.place(config, new WorldGenRegion(level, new ChunkPos(origin)), level.getChunkSource().getGenerator(),
                RandomSource.create(seed), origin);
    }

    @Test
    void aShaleChunkGetsOnlyTheOresOfTheWorldsChoice()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos corner = TestGame.area().below(64);
        final Block shale = MaterialContent.blocks().get("shale").get();
        for (final BlockPos pos : BlockPos.betweenClosed(corner, corner.offset(15, 140, 15)))
        {
            level.setBlock(pos, shale.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        final List<String> ores = List.of("ruby_ore", "bloodstone_ore", "mantle_ruby_ore", "mantle_bloodstone_ore", "malachite_ore", "bismuth_ore");
        for (final String ore : ores)
        {
            place(ore + "_generation", NoneFeatureConfiguration.INSTANCE, corner, ore.hashCode());
        }
        final Map<String, Integer> found = new TreeMap<>();
        for (final BlockPos pos : BlockPos.betweenClosed(corner.offset(-1, -1, -1), corner.offset(16, 141, 16)))
        {
            final String id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath();
            if (ores.contains(id))
            {
                found.merge(id, 1, Integer::sum);
            }
        }
        final WorldProgressData choice = WorldProgressData.get(level);
        // Only the chosen ore of each tier; mantle ores need mantlestone, and there is none.
        assertEquals(List.of(choice.oreTier1() == 1 ? "ruby_ore" : "bloodstone_ore", choice.oreTier2() == 1 ? "malachite_ore" : "bismuth_ore")
                .stream().sorted().toList(), List.copyOf(found.keySet()), found.toString());
    }

    @Test
    void onlyTheOutcropOfTheTierTwoChoiceGrowsAndOnlyOnSolidGround()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final OutcropKind chosen = WorldProgressData.get(level).oreTier2() == 1 ? OutcropKind.MALACHITE_OUTCROP : OutcropKind.BISMUTH_OUTCROP;
        final OutcropKind other = chosen == OutcropKind.MALACHITE_OUTCROP ? OutcropKind.BISMUTH_OUTCROP : OutcropKind.MALACHITE_OUTCROP;
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);

        assertFalse(place(other.id + "_generation", new OutcropFeature.Config(OutcropContent.block(other)), pos, 1L));
        assertTrue(level.getBlockState(pos).isAir());
        assertTrue(place(chosen.id + "_generation", new OutcropFeature.Config(OutcropContent.block(chosen)), pos, 1L));
        assertTrue(level.getBlockState(pos).is(OutcropContent.block(chosen)));
        // Over air it does not grow.
        assertFalse(place(chosen.id + "_generation", new OutcropFeature.Config(OutcropContent.block(chosen)), pos.west(), 1L));
    }
}
