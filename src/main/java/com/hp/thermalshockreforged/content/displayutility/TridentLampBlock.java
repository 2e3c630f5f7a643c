/*
 * A metal lamp giving light level 15 for every state, with a thin post shape. Its only override is
 * getShape; everything else comes from the builder properties.
 */
package com.hp.thermalshockreforged.content.displayutility;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A standing lamp with a three-pronged head, giving full light.
 */
final class TridentLampBlock extends Block {
    /**
     * A 6x6 pixel post, the full block height.
     */
    private static final VoxelShape SHAPE = Block.box(5, 0, 5, 11, 16, 11);

    TridentLampBlock() {
        // noOcclusion keeps the thin post from hiding the faces of neighbouring blocks.
        super(ModRegistration.block()
                .mapColor(MapColor.METAL)
                .sound(SoundType.LANTERN)
                .strength(1.0f, 3.5f)
                .lightLevel(state -> 15)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isRedstoneConductor((state, level, pos) -> false));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same centred post, pixels 5 to 11 on both horizontal axes, is returned for every
        // state. Collision defaults to this shape too.
        return SHAPE;
    }
}
