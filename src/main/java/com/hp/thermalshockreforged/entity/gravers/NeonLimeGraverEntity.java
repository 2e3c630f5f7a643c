package com.hp.thermalshockreforged.entity.gravers;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Rare graver variant (variant 1). Its experience reward comes from GraverConfig.RARE_EXPERIENCE.
 */
public final class NeonLimeGraverEntity extends GraverFamilyEntity {

    public NeonLimeGraverEntity(EntityType<? extends NeonLimeGraverEntity> type, Level level) {
        // Until the config applies, the reward is the config's default.
        super(type, level, "lime_graver", GraverConfig.RARE_EXPERIENCE.getDefault());
    }
}
