/*
 * Defines the basic graver. On its first finalizeSpawn it either picks one of four textures or
 * marks itself for a rare swap. The swap runs in onAddedToLevel, where the graver spawns a NEON
 * graver at its block and discards itself once that entity is confirmed in the level. Both flags
 * are saved, so a reload neither re-rolls the spawn nor loses a pending swap.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GraverEntity extends GraverFamilyEntity {

    private boolean initialized;
    private boolean rarePending;

    public GraverEntity(EntityType<? extends GraverEntity> type, Level level) {
        super(type, level, "gravera", 3);
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason reason,
            SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // initialized stops a second finalizeSpawn from rolling again, and cancelled spawns do not
        // roll at all.
        if (!initialized && !isSpawnCancelled()) {
            initialized = true;
            // The chance comes from config when the spec is loaded and falls back to 0.00001
            // otherwise. For example, a configured 0.001 swaps about one graver in a thousand.
            rarePending = random.nextDouble()
                    < (GraverConfig.SPEC.isLoaded() ? GraverConfig.RARE_CHANCE.get() : 0.00001D);
            if (!rarePending) {
                // The chained coin flips give gravera 1/2, graverb 1/4, graverc 1/8 and graverd
                // 1/8.
                setTexture(random.nextBoolean() ? "gravera"
                        : random.nextBoolean() ? "graverb" : random.nextBoolean() ? "graverc" : "graverd");
            }
        }
        return result;
    }

    // A pending rare roll swaps this graver for a neon lime one once it is in the level.
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!rarePending || !(level() instanceof ServerLevel server) || isRemoved()) {
            return;
        }

        // The flag is cleared before spawning, so a graver whose swap fails is never retried.
        rarePending = false;
        NeonLimeGraverEntity replacement =
                GraverContent.NEON.get().spawn(server, blockPosition(), EntitySpawnReason.MOB_SUMMONED);
        if (replacement != null
                && server.getEntity(replacement.getUUID()) == replacement
                && !replacement.isRemoved()) {
            // The neon graver gets a random yaw between 0 and 360 degrees.
            replacement.setYRot(random.nextFloat() * 360F);
            discard();
        } else {
            ThermalShockReforged.LOGGER.debug(
                    "Rare graver transformation rejected: source={}, position={}", getUUID(), blockPosition());
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Both flags are written under their own keys, and a missing key reads back as false.
        output.putBoolean("GraverInitialized", initialized);
        output.putBoolean("GraverRarePending", rarePending);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        initialized = input.getBooleanOr("GraverInitialized", false);
        rarePending = input.getBooleanOr("GraverRarePending", false);
    }
}
