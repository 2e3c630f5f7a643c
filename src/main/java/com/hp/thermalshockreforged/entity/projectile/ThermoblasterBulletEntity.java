/*
 * Plain thermoblaster shot: a ThermoblasterBulletBase that answers false to shotgun() and passes
 * its constructor straight to the base.
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The plain thermoblaster shot. */
public final class ThermoblasterBulletEntity extends ThermoblasterBulletBase {
    public ThermoblasterBulletEntity(EntityType<? extends ThermoblasterBulletEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean shotgun() {
        // The pellet class answers true here instead.
        return false;
    }
}
