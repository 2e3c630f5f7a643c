package com.hp.thermalshockreforged.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for LivingEntity.dead, which is set once die() has committed the death, reached by
 * casting a living entity to this interface.
 */
@Mixin(LivingEntity.class)
public interface LivingDeathStateAccess {
    @Accessor("dead")
    boolean thermalShockReforged$isDeathCommitted();
}
