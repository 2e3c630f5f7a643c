package com.hp.thermalshockreforged.content.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A planted seed's inventory; its watering state lives in the persistent data. */
public final class SeedBlockEntity extends FarmInventoryBlockEntity {
    public final CropKind kind;

    public SeedBlockEntity(CropKind kind, BlockPos pos, BlockState state) {
        super(FarmingContent.seedEntity(kind), pos, state);
        this.kind = kind;
    }
}
