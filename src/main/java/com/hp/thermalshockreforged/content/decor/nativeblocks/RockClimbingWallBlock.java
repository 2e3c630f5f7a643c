/*
 * A facing decor block whose outline is a thin panel chosen from SHAPES by its FACING value, and
 * which counts as a ladder for every living entity. The colour can be passed in for variants; the
 * no-argument constructor uses terracotta orange.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A panel of climbing holds set against the block behind it, climbed like a ladder.
 */
final class RockClimbingWallBlock extends FacingDecorBlock {
    /**
     * Four pixels deep, on the side facing away from the player who placed it.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Map.of(
            Direction.NORTH, Block.box(0, 0, 12, 16, 16, 16),
            Direction.SOUTH, Block.box(0, 0, 0, 16, 16, 4),
            Direction.EAST, Block.box(0, 0, 0, 4, 16, 16),
            Direction.WEST, Block.box(12, 0, 0, 16, 16, 16)));

    RockClimbingWallBlock() {
        // The default variant; the other constructor lets callers give a different map colour with
        // the same stone-like properties.
        this(MapColor.TERRACOTTA_ORANGE);
    }

    RockClimbingWallBlock(MapColor color) {
        // noOcclusion keeps the thin panel from hiding the faces of neighbouring blocks.
        super(ModRegistration.block().mapColor(color).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE)
                        .strength(1.5F, 6.0F).requiresCorrectToolForDrops().noOcclusion()
                        .isRedstoneConductor((state, level, pos) -> false),
                new Traits(0, true, false, false, 0.0F, 0, false, false), Outline.FULL);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The FACING value is used as the map key. Only the four horizontal directions have
        // entries, so, for example, NORTH gives the slab at z 12 to 16.
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) {
        // Returns true for every state, position and entity, so no condition can turn the climbing
        // off.
        return true;
    }
}
