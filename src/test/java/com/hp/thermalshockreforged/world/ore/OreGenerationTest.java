package com.hp.thermalshockreforged.world.ore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.hp.thermalshockreforged.world.WorldProgressData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * Newly generated Loqendia chunks hold the ores, outcrops and crystal geodes of the world's ore
 * choice only; outcrops grow in the stardust garden, geodes form in their three biomes.
 */
class OreGenerationTest
{
    private static final List<String> GENERATED = List.of("ruby_ore", "bloodstone_ore", "mantle_ruby_ore", "mantle_bloodstone_ore", "malachite_ore",
            "bismuth_ore", "malachite_outcrop", "bismuth_outcrop", "malachite_crystal", "bismuth_crystal");

    @Test
    void newLoqendiaChunksHoldOnlyTheChosenOresAndGeodesInTheirBiomes()
    {
        final ServerLevel level = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        // West of every test's area, where no other test goes: the chunks are new, and the same in every run.
        final BlockPos corner = new BlockPos(-4096, 64, 0);
        final WorldProgressData choice = WorldProgressData.get(TestGame.server().overworld());
        final String tier1 = choice.oreTier1() == 1 ? "ruby" : "bloodstone";
        final String tier2 = choice.oreTier2() == 1 ? "malachite" : "bismuth";
        // Block id -> the biomes of the chunks it was found in.
        final Map<String, Set<String>> found = new TreeMap<>();
        // Row by row of 16 chunks, until a geode has formed and the stardust garden came by.
        for (int i = 0; i < 256 && !(found.containsKey(tier2 + "_crystal") && found.containsKey(tier2 + "_outcrop")); i++)
        {
            final ChunkPos chunk = new ChunkPos((corner.getX() >> 4) + i % 16, i / 16);
            level.getChunk(chunk.x, chunk.z);
            final String biome = biome(level, chunk.getBlockAt(8, 0, 8));
            for (final BlockPos pos : BlockPos.betweenClosed(chunk.getBlockAt(0, -64, 0), chunk.getBlockAt(15, 64, 15)))
            {
                final String id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath();
                if (GENERATED.contains(id))
                {
                    // A crystal counts in the biome of its geode's centre, which may lie in the next chunk.
                    found.computeIfAbsent(id, key -> new TreeSet<>()).add(id.endsWith("_crystal") ? biome(level, centre(level, pos)) : biome);
                }
            }
        }
        assertEquals(new TreeSet<>(List.of(tier1 + "_ore", "mantle_" + tier1 + "_ore", tier2 + "_ore", tier2 + "_outcrop", tier2 + "_crystal")),
                found.keySet(), found.toString());
        assertEquals(Set.of("stardust_garden"), found.get(tier2 + "_outcrop"));
        assertTrue(Set.of("borean_tundra", "luminous_sea", "stardust_garden").containsAll(found.get(tier2 + "_crystal")), found.toString());
    }

    private static String biome(final ServerLevel level, final BlockPos pos)
    {
        return level.getBiome(pos).getRegisteredName().replace("thermal_shock_reforged:", "");
    }

    /** The centre of the geode holding the crystal at pos: the air cell with that crystal three blocks off along every axis. */
    private static BlockPos centre(final ServerLevel level, final BlockPos crystal)
    {
        final Block block = level.getBlockState(crystal).getBlock();
        for (final BlockPos pos : BlockPos.betweenClosed(crystal.offset(-3, -3, -3), crystal.offset(3, 3, 3)))
        {
            if (level.getBlockState(pos).isAir() && Arrays.stream(Direction.values()).allMatch(side -> level.getBlockState(pos.relative(side, 3)).is(block)))
            {
                return pos.immutable();
            }
        }
        throw new AssertionError("no geode around " + crystal);
    }
}
