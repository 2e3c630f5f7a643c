/*
 * refresh sets a server-side counter of 100 in the player's persistent data, tick lowers it by one
 * per call and removes the key once it is 1 or less, and active reports whether a positive count
 * remains.
 */
package com.hp.thermalshockreforged.world.sanctum;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Short building lockout stored in the player's persistent data and counted down each tick.
 */
public final class PylonBuildingLock {
    private static final String REMAINING = "thermal_shock_reforged:pylon_building_lock";

    private PylonBuildingLock() {
    }

    public static void refresh(Player player) {
        if (!player.level().isClientSide()) {
            player.getPersistentData().putInt(REMAINING, 100);
        }
    }

    public static boolean active(Entity entity) {
        return entity instanceof Player player && player.getPersistentData().getIntOr(REMAINING, 0) > 0;
    }

    public static void tick(LivingEntity entity) {
        if (!(entity instanceof Player) || entity.level().isClientSide()) {
            return;
        }

        CompoundTag data = entity.getPersistentData();
        // Players who were never locked get no key written.
        if (!data.contains(REMAINING)) {
            return;
        }

        // Out-of-range stored values are forced into 0 to 100; a stored 250 counts down from 100.
        int remaining = Math.clamp(data.getIntOr(REMAINING, 0), 0, 100);
        if (remaining <= 1) {
            data.remove(REMAINING);
        } else {
            data.putInt(REMAINING, remaining - 1);
        }
    }
}
