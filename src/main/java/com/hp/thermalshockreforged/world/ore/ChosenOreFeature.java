/*
 * Generates ore veins for one chunk, but only when the world's stored choice for the feature's
 * tier matches this feature's choice. place() first reads that choice from WorldProgressData, then
 * resolves the ore and host blocks by name. It scatters a fixed number of veins at random columns
 * and at heights biased toward the middle of the range. A vein's blocks only replace the host
 * block, and the result reports whether any block changed.
 */
package com.hp.thermalshockreforged.world.ore;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Places one chunk's veins of an ore, but only in a world whose choice for the ore's tier is this
 * ore. The origin is the chunk's corner; veins replace the host block only.
 */
final class ChosenOreFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Tier 1 reads oreTier1; any other value reads oreTier2.
     */
    private final int tier;
    private final int choice;
    private final String ore;
    private final String host;
    private final int minY;
    private final int maxY;
    /**
     * Veins per chunk; size is the number of placement attempts per vein, not a guaranteed block
     * count.
     */
    private final int veins;
    private final int size;

    ChosenOreFeature(int tier, int choice, String ore, String host, int minY, int maxY, int veins, int size) {
        super(NoneFeatureConfiguration.CODEC);
        this.tier = tier;
        this.choice = choice;
        this.ore = ore;
        this.host = host;
        this.minY = minY;
        this.maxY = maxY;
        this.veins = veins;
        this.size = size;
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        WorldProgressData progress = WorldProgressData.forGeneration(level.getLevel());
        if ((tier == 1 ? progress.oreTier1() : progress.oreTier2()) != choice)
            return false;
        BlockState state = MaterialContent.blocks().get(ore).get().defaultBlockState();
        Block replaced = MaterialContent.blocks().get(host).get();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        boolean placed = false;
        for (int vein = 0; vein < veins; vein++) {
            // The mean of two uniform heights peaks in the middle of the range: 0..140 peaks at 70.
            int y = (random.nextInt(minY, maxY + 1) + random.nextInt(minY, maxY + 1)) / 2;
            BlockPos center = new BlockPos(origin.getX() + random.nextInt(16), y, origin.getZ() + random.nextInt(16));
            for (int block = 0; block < size; block++) {
                // Each offset is -1, 0 or 1, so a vein stays inside the 3x3x3 cube around its
                // centre; picks can repeat, so a size of 6 places at most 6 blocks and often
                // fewer.
                BlockPos pos = center.offset(random.nextInt(-1, 2), random.nextInt(-1, 2), random.nextInt(-1, 2));
                // Air, other stone and ore already placed are left as they are, so veins never
                // break out of the host rock.
                if (level.getBlockState(pos).is(replaced)) {
                    level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                    placed = true;
                }
            }
        }
        // False when every attempt missed the host block, for example a vein centred in air.
        return placed;
    }
}
