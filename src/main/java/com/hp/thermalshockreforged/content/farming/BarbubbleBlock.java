/*
 * Defines the two-block barbubble plant. It has no collision, a random horizontal offset, and is
 * destroyed rather than pushed by pistons. Its fire values make it catch and spread fire readily.
 */
package com.hp.thermalshockreforged.content.farming;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class BarbubbleBlock extends DoublePlantBlock {
	public BarbubbleBlock() {
		// The 0.1 hardness makes it break almost instantly, and the zero blast resistance lets any
		// explosion clear it.
		super(ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GRASS).strength(0.1f, 0.0f).noCollision().offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.DESTROY));
	}

	@Override
	public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction direction) {
		// A high flammability, so fire consumes the plant quickly.
		return 100;
	}

	public int getFireSpreadSpeed(BlockState state, BlockGetter world, BlockPos pos, Direction direction) {
		// How readily fire spreads to this block from nearby flames.
		return 60;
	}
}
