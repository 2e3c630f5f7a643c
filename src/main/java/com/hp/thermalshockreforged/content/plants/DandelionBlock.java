package com.hp.thermalshockreforged.content.plants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The loque dandelion and its windblown seed head. A flowering dandelion goes to seed over time; a
 * living entity walking through the seed head blows the seeds away, leaving the flower.
 */
final class DandelionBlock extends GardenFlowerBlock {

    private final boolean windblown;

    DandelionBlock(boolean windblown, BlockBehaviour.Properties properties) {
        super(MobEffects.REGENERATION, properties);
        this.windblown = windblown;
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return !windblown;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // About one random tick in ten turns the flower to seed.
        if (random.nextInt(10) == 0) level.setBlock(pos, SpecialPlantContent.WINDBLOWN_LOQUE_DANDELION.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {
        super.entityInside(state, level, pos, entity, effects, precise);
        if (!windblown || !(entity instanceof LivingEntity) || !(level instanceof ServerLevel server)) return;
        if (level.setBlock(pos, SpecialPlantContent.LOQUE_DANDELION.get().defaultBlockState(), Block.UPDATE_ALL))
            server.sendParticles(ParticleTypes.POOF, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 6, 0.2D, 0.2D, 0.2D, 0.02D);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A seed now and then drifts off the seed head.
        if (windblown && random.nextInt(8) == 0)
            level.addParticle(ParticleTypes.END_ROD, pos.getX() + random.nextDouble(), pos.getY() + 0.6D, pos.getZ() + random.nextDouble(), 0.02D, 0.01D, 0.0D);
    }
}
