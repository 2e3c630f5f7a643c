package com.hp.thermalshockreforged.content.farming;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The matured skorio: a one-block plant with no collision and a random horizontal offset, the
 * single-block sibling of the barbubble. Pistons break it instead of pushing it.
 */
public final class SkorioBlock extends Block {
	private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 13, 13);

	public SkorioBlock() {
		super(ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GRASS).strength(0.1f, 0.0f).noCollision().noOcclusion().offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.DESTROY));
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	/**
	 * Same fire values as the barbubble: it catches fire easily and burns away quickly.
	 */
	@Override
	public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction direction) {
		return 100;
	}

	public int getFireSpreadSpeed(BlockState state, BlockGetter world, BlockPos pos, Direction direction) {
		return 60;
	}
}
