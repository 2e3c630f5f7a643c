package com.hp.thermalshockreforged.content.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.phys.Vec3;

/**
 * Block form of the mod's fluids. Springelatin springs back: an entity dropping into it fast is
 * thrown up again with most of its speed. Blood is a plain liquid.
 */
public final class ReactiveFluidBlock extends LiquidBlock {
    private final boolean springelatin;

    public ReactiveFluidBlock(FlowingFluid fluid, boolean springelatin, BlockBehaviour.Properties properties) {
        super(fluid, properties);
        this.springelatin = springelatin;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {
        super.entityInside(state, level, pos, entity, effects, precise);
        Vec3 motion = entity.getDeltaMovement();
        // Only a real fall bounces, so entities can still wade and sink slowly.
        if (springelatin && motion.y < -0.3) entity.setDeltaMovement(motion.x, -motion.y * 0.8, motion.z);
    }
}
