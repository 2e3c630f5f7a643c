/*
 * Adds the VARIANT block state to the capsule decor block, with 0 as the default so a freshly
 * placed capsule is empty.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Three-block-tall sanctum capsule. VARIANT names its occupant: 0 none, 1 errant, 2 frostilyte,
 * 3 kilolyte, 4 ripple; the sanctum release spawns it.
 */
public final class CapsuleBlock extends GeoDecorBlock {
    public static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 4);

    public CapsuleBlock() {
        super(GeoDecorKind.CAPSULE);
        registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties are kept, and VARIANT must be in the definition before the
        // constructor's setValue, which would otherwise throw.
        super.createBlockStateDefinition(builder);
        builder.add(VARIANT);
    }
}
