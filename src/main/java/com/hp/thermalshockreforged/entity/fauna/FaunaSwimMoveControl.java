package com.hp.thermalshockreforged.entity.fauna;

import com.hp.thermalshockreforged.entity.PassiveSwimMoveControl;

import net.minecraft.world.entity.Mob;

/**
 * The fauna swimmers' name for the shared swim control; they steer exactly like the passive fish.
 */
public final class FaunaSwimMoveControl extends PassiveSwimMoveControl {
    public FaunaSwimMoveControl(Mob mob) {
        super(mob);
    }
}
