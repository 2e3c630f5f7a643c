/*
 * Leaves that record whether a snow layer sits directly on top of them, using a 0/1 state property
 * that the server refreshes whenever a neighbouring block changes. Colour, light dampening and
 * strength come from UnderbrushLeaves. This class adds only the property, its default value and
 * the neighbour check.
 */
package com.hp.thermalshockreforged.content.terrain;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.redstone.Orientation;

public final class SnowCoveredLeaves extends UnderbrushLeaves {
    /**
     * 0 means no snow layer above and 1 means there is one. The property is static, so it already
     * exists when the parent constructor builds the state definition.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);

    /**
     * The flag only chooses the map colour, yellow for bright and orange otherwise. Light
     * dampening is fixed at 6, and true selects the harder strength pair in UnderbrushLeaves.
     */
    public SnowCoveredLeaves(boolean bright) {
        this(
                bright ? MapColor.COLOR_YELLOW : MapColor.COLOR_ORANGE,
                6,
                true
        );
    }

    public SnowCoveredLeaves(MapColor color, int opacity, boolean dense) {
        super(color, opacity, dense);
        // New leaves start without snow until the first neighbour update checks the block above.
        registerDefaultState(defaultBlockState().setValue(BLOCKSTATE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps the properties LeavesBlock defines before adding BLOCKSTATE.
        super.createBlockStateDefinition(builder);
        builder.add(BLOCKSTATE);
    }

    @Override
    protected void neighborChanged(
            BlockState state,
            Level level,
            BlockPos pos,
            Block neighbor,
            Orientation from,
            boolean moving
    ) {
        super.neighborChanged(
                state,
                level,
                pos,
                neighbor,
                from,
                moving
        );

        // Paint snow onto the leaves if the block above contains snow.
        if (!level.isClientSide()) {
            // Only a snow layer counts. Placing one on top gives 1, and breaking it gives 0 on the
            // resulting neighbour update.
            final int snowy = level.getBlockState(pos.above()).is(Blocks.SNOW)
                    ? 1
                    : 0;
            // The block is written only when the value changes, so an identical state is not sent
            // again to clients and neighbours.
            if (state.getValue(BLOCKSTATE) != snowy) level.setBlock(
                    pos,
                    state.setValue(
                            BLOCKSTATE,
                            snowy
                    ),
                    Block.UPDATE_ALL
            );
        }
    }
}
