/*
 * Defines the outcrop block, a container block with no standard model whose state carries an
 * animation flag. It creates an OutcropBlockEntity for its kind and uses that entity as its menu
 * provider. It forwards block events to the entity and updates neighbours after removal through
 * the vanilla container helper. Light passes through it unchanged.
 */
package com.hp.thermalshockreforged.content.outcrops;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public final class OutcropBlock extends Block implements EntityBlock {
	/**
	 * 0 means idle and loops the idle animation; 1 asks the block entity to play its one-shot
	 * animation, which then sets the value back to 0.
	 */
	public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);
	public final OutcropKind kind;

	public OutcropBlock(OutcropKind kind) {
		// Breaking it needs the correct tool for drops; hardness is 3 and blast resistance is 5,
		// and the map color comes from the kind.
		super(ModRegistration.block().mapColor(kind.mapColor).instrument(NoteBlockInstrument.BASEDRUM)
				.sound(SoundType.NETHERRACK).strength(3F, 5F).requiresCorrectToolForDrops());
		this.kind = kind;
		registerDefaultState(defaultBlockState().setValue(ANIMATION, 0));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ANIMATION);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		// Standard block rendering draws nothing; the visible model must come from elsewhere, such
		// as the block entity.
		return RenderShape.INVISIBLE;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new OutcropBlockEntity(kind, pos, state);
	}

	@Override
	protected boolean propagatesSkylightDown(BlockState state) {
		// Together with a dampening of 0, this lets skylight and block light pass as if the block
		// were air.
		return true;
	}

	@Override
	protected int getLightDampening(BlockState state) {
		return 0;
	}

	@Override
	protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
		// Returns null when no outcrop entity is present, so no menu opens.
		return level.getBlockEntity(pos) instanceof OutcropBlockEntity entity ? entity : null;
	}

	@Override
	protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int parameter) {
		// Block events are passed to the block entity; the result is true only if the entity
		// exists and handles the event.
		super.triggerEvent(state, level, pos, id, parameter);
		var entity = level.getBlockEntity(pos);
		return entity != null && entity.triggerEvent(id, parameter);
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
		// Uses the vanilla container helper after removal so neighbouring blocks are updated.
		Containers.updateNeighboursAfterDestroy(state, level, pos);
	}
}
