/*
 * Defines a small graver-family monster that turns into an assimilated graver after it kills a
 * GraverEntity. When the kill is scored on the server, it spawns an ASSIMILATED entity at its
 * block position and discards itself, but only if the new entity is actually registered in the
 * level; otherwise it logs the rejection and stays. converted is saved so an assimilator that
 * already converted never converts again after a reload, and converting blocks re-entry while the
 * spawn is running.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class AssimilatorEntity extends GraverFamilyEntity {

    private boolean converted;
    private boolean converting;

    public AssimilatorEntity(EntityType<? extends AssimilatorEntity> type, Level level) {
        super(type, level, "infected_snobol", 3);
    }

    @Override
    public void awardKillScore(Entity target, DamageSource source) {
        super.awardKillScore(target, source);
        // Conversion requires a GraverEntity victim in the same level, a server level, a living
        // assimilator, and no earlier or in-progress conversion.
        if (!(target instanceof GraverEntity) || !(level() instanceof ServerLevel server) || !isAlive()
                || converted || converting || target.level() != level()) {
            return;
        }

        // converting is set before spawning so any nested kill award during the spawn returns
        // early. The finally block clears it even if the spawn throws.
        converting = true;
        try {
            AssimilatedGraverEntity replacement =
                    GraverContent.ASSIMILATED.get().spawn(server, blockPosition(), EntitySpawnReason.MOB_SUMMONED);
            // Looking the replacement up by UUID confirms the level really holds this exact
            // instance before the assimilator discards itself.
            if (replacement != null
                    && !replacement.isRemoved()
                    && server.getEntity(replacement.getUUID()) == replacement) {
                converted = true;
                replacement.setDeltaMovement(Vec3.ZERO);
                discard();
            } else {
                ThermalShockReforged.LOGGER.debug(
                        "Assimilator transformation rejected: source={}, victim={}",
                        getUUID(),
                        target.getUUID());
            }
        } finally {
            converting = false;
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only converted is persisted. converting is transient and always false outside
        // awardKillScore.
        output.putBoolean("AssimilatorConverted", converted);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        converted = input.getBooleanOr("AssimilatorConverted", false);
    }
}
