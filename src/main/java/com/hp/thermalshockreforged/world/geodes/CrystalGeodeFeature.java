package com.hp.thermalshockreforged.world.geodes;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.world.WorldProgressData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Places at most one hollow crystal geode per chunk, uniformly between y -58 and 30, in the three
 * biomes that hold them, and only in a world whose tier 2 choice is this crystal. The origin is
 * the chunk's corner.
 */
final class CrystalGeodeFeature extends Feature<NoneFeatureConfiguration> {
    private static final List<Identifier> BIOMES = List.of(
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "borean_tundra"),
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "luminous_sea"),
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "stardust_garden"));
    private static final int MIN_Y = -58;
    private static final int MAX_Y = 30;
    /**
     * One chunk in this many gets a geode.
     */
    private static final int RARITY = 16;
    private static final int RADIUS = 3;

    private final int choice;
    private final String crystal;

    CrystalGeodeFeature(int choice, String crystal) {
        super(NoneFeatureConfiguration.CODEC);
        this.choice = choice;
        this.crystal = crystal;
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        if (WorldProgressData.forGeneration(level.getLevel()).oreTier2() != choice)
            return false;
        RandomSource random = context.random();
        if (random.nextInt(RARITY) != 0)
            return false;
        BlockPos origin = context.origin();
        BlockPos center = new BlockPos(origin.getX() + random.nextInt(16), random.nextInt(MIN_Y, MAX_Y + 1), origin.getZ() + random.nextInt(16));
        if (BIOMES.stream().noneMatch(level.getBiome(center)::is))
            return false;
        Block shale = MaterialContent.blocks().get("shale").get();
        Block mantlestone = MaterialContent.blocks().get("mantlestone").get();
        // Only a geode whose centre sits in rock is placed, so it never opens into a cave.
        if (!isRock(level.getBlockState(center), shale, mantlestone))
            return false;
        BlockState shell = MaterialContent.blocks().get(crystal).get().defaultBlockState();
        BlockState hollow = Blocks.AIR.defaultBlockState();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-RADIUS, -RADIUS, -RADIUS), center.offset(RADIUS, RADIUS, RADIUS))) {
            double distance = pos.distSqr(center);
            if (distance > RADIUS * RADIUS || !isRock(level.getBlockState(pos), shale, mantlestone))
                continue;
            // A crystal shell one block thick around an air pocket of radius 2.
            level.setBlock(pos, distance > (RADIUS - 1) * (RADIUS - 1) ? shell : hollow, Block.UPDATE_CLIENTS);
        }
        return true;
    }

    private static boolean isRock(BlockState state, Block shale, Block mantlestone) {
        return state.is(shale) || state.is(mantlestone);
    }
}
