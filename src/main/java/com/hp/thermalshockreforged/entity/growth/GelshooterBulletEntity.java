/*
 * Defines the gelshooter's gel projectile, built on LegacyArrowEntity. The owner constructor
 * creates it as a GELSHOOTER_BULLET that carries a springelatin ball stack. The type-only
 * constructor is the factory the registered entity type uses. projectileItem and lifetimeTicks
 * supply its item and its 60-tick life.
 */
package com.hp.thermalshockreforged.entity.growth;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Ball of gel fired by a gelshooter. It is drawn as its item and lives at most 60 ticks.
 */
public final class GelshooterBulletEntity extends LegacyArrowEntity {
    /**
     * Factory that GrowthEntities registers for the bullet type.
     */
    public GelshooterBulletEntity(EntityType<? extends GelshooterBulletEntity> type, Level level) {
        super(type, level);
    }

    public GelshooterBulletEntity(LivingEntity owner, Level level) {
        // The item is looked up by name in MaterialContent's item map.
        super(GrowthEntities.GELSHOOTER_BULLET.get(), owner, level, new ItemStack(MaterialContent.items().get("springelatin_ball").get()));
    }

    @Override
    protected ItemStack projectileItem() {
        // Builds a new stack on every call.
        return new ItemStack(MaterialContent.items().get("springelatin_ball").get());
    }

    @Override
    protected int lifetimeTicks() {
        // 60 ticks is 3 seconds at 20 ticks a second.
        return 60;
    }
}
