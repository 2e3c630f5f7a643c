/*
 * Directional decor block that hands eating to FerroCakeConsumption.begin on use. The block itself
 * only supplies its own three-value animation property.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.food.FerroCakeConsumption;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class FerroCakeBlock extends GeoDecorBlock.Directional
{
	/**
	 * Values 0 to 2. The block entity loops the idle animation at 0 and plays the animation named
	 * by the number otherwise.
	 */
	public static final IntegerProperty CAKE_ANIMATION = IntegerProperty.create("animation", 0, 2);

	public FerroCakeBlock()
	{
		super(GeoDecorKind.FERRO_CAKE);
	}

	@Override
	protected IntegerProperty animationProperty()
	{
		return CAKE_ANIMATION;
	}

	private void consume(Level level, BlockPos pos, Player player)
	{
		// Only a server level, a server player and a block entity of the ferro cake kind pass.
		// Anything else does nothing.
		if (!(level instanceof ServerLevel server) ||
			!(player instanceof ServerPlayer owner) ||
			!(level.getBlockEntity(pos) instanceof GeoDecorBlockEntity cake) ||
			!(cake.kind == GeoDecorKind.FERRO_CAKE))
			return;
		FerroCakeConsumption.begin(server, pos, cake, owner);
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
		Player player, InteractionHand hand, BlockHitResult hit)
	{
		// SUCCESS is returned even when nothing started, so the use is consumed either way.
		consume(level, pos, player);
		return InteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
		Player player, BlockHitResult hit)
	{
		consume(level, pos, player);
		return InteractionResult.SUCCESS;
	}
}
