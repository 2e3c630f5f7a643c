package com.hp.thermalshockreforged.content.terrain;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * A soft sea sponge full of air. Living entities passing through it can breathe under water a
 * while; brewed, it makes water breathing potions.
 */
public final class BreatherSpongeBlock extends Block {
    public BreatherSpongeBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.COLOR_YELLOW)
                .sound(SoundType.WET_GRASS)
                .strength(0.6f, 0.6f)
                .noCollision()
                .noOcclusion()
                .pushReaction(PushReaction.DESTROY));
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {
        super.entityInside(state, level, pos, entity, effects, precise);
        // 200 ticks (10 s), renewed each tick the entity stays inside.
        if (!level.isClientSide() && entity instanceof LivingEntity living)
            living.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 200, 0, true, true));
    }
}
