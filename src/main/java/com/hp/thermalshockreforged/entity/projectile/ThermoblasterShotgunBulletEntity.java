/*
 * Shotgun thermoblaster pellet: the same ThermoblasterBulletBase as the plain shot, differing only
 * in answering true to shotgun().
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The shotgun thermoblaster pellet. */
public final class ThermoblasterShotgunBulletEntity extends ThermoblasterBulletBase {
    public ThermoblasterShotgunBulletEntity(EntityType<? extends ThermoblasterShotgunBulletEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean shotgun() {
        // Only this value sets it apart from the plain shot.
        return true;
    }
}
