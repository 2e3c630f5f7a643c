package com.hp.thermalshockreforged.entity.gravers;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The graver an assimilator turns into after it kills one (variant 3).
 */
public final class AssimilatedGraverEntity extends GraverFamilyEntity {

    public AssimilatedGraverEntity(EntityType<? extends AssimilatedGraverEntity> type, Level level) {
        super(type, level, "infected_graver", 3);
    }
}
