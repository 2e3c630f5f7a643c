package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The maiden's volley bullet. The volley sets its owner, damage and flight; it falls with gravity
 * and is gone once it lands.
 */
public final class BloodBulletEntity extends LegacyArrowEntity {
    public BloodBulletEntity(EntityType<? extends BloodBulletEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(MaterialContent.items().get("gore_projectile").get());
    }
}
