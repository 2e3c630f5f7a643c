/*
 * A glowing pink flower that breaks in one hit, has no collision and needs a non-air block beneath
 * it. canSurvive makes that check, and updateShape runs it again whenever the block below changes,
 * turning the lotus into air once it has nothing to stand on.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * A glowing lotus flower. It needs a block under it and pops off when that block goes.
 */
final class GlitterLotusBlock extends NativeDecorBlock {
    GlitterLotusBlock() {
        // Builder properties, traits and a 12 by 10 by 12 pixel box (pixels 2 to 14 across and 0
        // to 10 up) all go to the parent.
        super(ModRegistration.block().mapColor(MapColor.COLOR_PINK).sound(SoundType.GRASS).instabreak().noCollision()
                        .noOcclusion().lightLevel(state -> 9).emissiveRendering((state, level, pos) -> true)
                        .pushReaction(PushReaction.DESTROY).isRedstoneConductor((state, level, pos) -> false),
                new Traits(0, true, true, false, 0.0F, 0, false, false), Block.box(2, 0, 2, 14, 10, 14));
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Any block state that is not air counts as support, whatever its shape.
        return !level.getBlockState(pos.below()).isAir();
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        // Only a change on the DOWN side can remove support, so other sides go straight to the
        // parent. For example, when the block beneath is mined, the update comes from below,
        // canSurvive returns false and air is returned.
        return direction == Direction.DOWN && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, level, ticks, pos, direction, neighborPos, neighbor, random);
    }
}
