package com.hp.thermalshockreforged.content.outcrops;

import com.hp.thermalshockreforged.world.WorldProgressData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Sets one outcrop, the block named by the configuration, on solid ground at the origin. It only
 * grows in worlds whose tier 2 ore choice matches, so a world gets one of the two outcrops.
 */
public final class OutcropFeature extends Feature<OutcropFeature.Config> {
	private final int oreChoice;

	public OutcropFeature(int oreChoice) {
		super(Config.CODEC);
		this.oreChoice = oreChoice;
	}

	@Override
	public boolean place(FeaturePlaceContext<Config> context) {
		WorldGenLevel level = context.level();
		// A choice of 0 is not yet made, so nothing grows then either.
		if (WorldProgressData.forGeneration(level.getLevel()).oreTier2() != oreChoice) return false;
		BlockPos origin = context.origin();
		BlockState here = level.getBlockState(origin);
		if (!here.isAir() && !here.canBeReplaced() || !level.getBlockState(origin.below()).isFaceSturdy(level, origin.below(), Direction.UP))
			return false;
		setBlock(level, origin, context.config().block().defaultBlockState());
		return true;
	}

	/**
	 * The outcrop block, e.g. {"block": "thermal_shock_reforged:malachite_outcrop"}.
	 */
	public record Config(Block block) implements FeatureConfiguration {
		public static final Codec<Config> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(Config::block)
		).apply(instance, Config::new));
	}
}
