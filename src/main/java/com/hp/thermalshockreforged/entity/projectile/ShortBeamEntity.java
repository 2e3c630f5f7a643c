package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * One segment of a beam line. Segments fly without gravity and live a single tick, so at speed 1
 * each covers the one block in front of where it was placed.
 */
public abstract class ShortBeamEntity extends LegacyArrowEntity {
    protected ShortBeamEntity(EntityType<? extends ShortBeamEntity> entityType, Level level) {
        super(entityType, level);
    }

    protected ShortBeamEntity(EntityType<? extends ShortBeamEntity> entityType, LivingEntity owner, Level level) {
        super(entityType, owner, level, ItemStack.EMPTY);
    }

    /**
     * true for the thistle bow's beam, false for the liteprism one. It picks the item the segment
     * shows.
     */
    protected abstract boolean thistle();

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(GeoDecorContent.item(thistle() ? GeoDecorKind.GREEN_ORB : GeoDecorKind.BLUE_ORB));
    }

    @Override
    protected boolean fliesWithoutGravity() {
        return true;
    }

    @Override
    protected int lifetimeTicks() {
        return 1;
    }
}
