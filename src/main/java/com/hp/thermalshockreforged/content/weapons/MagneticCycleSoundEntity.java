/*
 * A saved, physics-free and undamageable entity that plays a three-step CROSSBOW_SHOOT sequence
 * for the magnetic crossbow. submit creates it, arms it and adds it to the level. onAddedToLevel
 * and every server tick then schedule it with ServerEndTickTasks by UUID while it stays armed.
 * Each endTick call counts remaining down; when it hits zero, a sound for the current phase plays
 * and the count resets to 5. After the third sound the entity disarms and discards itself.
 * remaining, phase and armed are saved, so a reloaded entity resumes mid-sequence, and an unarmed
 * one is discarded on its next server tick.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Saved helper entity that plays the magnetic crossbow's three cycle sounds
 * from end-of-tick tasks, rescheduling itself while armed and discarding
 * itself once the sequence is done.
 */
public final class MagneticCycleSoundEntity extends Entity implements ServerEndTickTask {
    /**
     * Refusing all damage keeps the sequence from being cut short by hits.
     */
    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float damage) {
        return false;
    }

    /**
     * Decremented before the check in endTick, so starting at 5 the sound plays on the fifth call.
     */
    private int remaining = 5;
    /**
     * Number of sounds played so far, 0 to 3.
     */
    private int phase;
    /**
     * Set only by submit or a saved flag. While false, nothing plays and tick discards the entity.
     */
    private boolean armed;

    public MagneticCycleSoundEntity(final EntityType<? extends MagneticCycleSoundEntity> type, final Level level) {
        super(type, level);
        // No collisions or gravity, so the entity stays where it was submitted.
        noPhysics = true;
        setNoGravity(true);
    }

    public static void submit(final ServerLevel level, final double x, final double y, final double z) {
        final MagneticCycleSoundEntity task = WeaponContent.MAGNETIC_CYCLE_SOUND.get()
            .create(level, EntitySpawnReason.TRIGGERED);
        // If the type cannot create an entity, the sounds are silently skipped.
        if (task == null) return;
        task.setPos(x, y, z);
        // Armed is set before addFreshEntity so that onAddedToLevel sees it and schedules the
        // first endTick.
        task.armed = true;
        if (!level.addFreshEntity(task)) {
            ThermalShockReforged.LOGGER.warn("Unable to submit magnetic crossbow cycle sounds at {}", task.blockPosition());
        }
    }

    protected void defineSynchedData(final SynchedEntityData.Builder builder) {}

    @Override
    public boolean canTeleport(final Level from, final Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Covers both a fresh submit and an armed entity loaded from a save.
        if (armed && level() instanceof final ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof final ServerLevel server)) return;
        // Unarmed entities, such as ones loaded after finishing, are removed on their first server
        // tick.
        if (!armed) {
            discard();
            return;
        }
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(final ServerLevel level) {
        if (!armed || isRemoved()) return;
        // Count down to the next sound; each of the three phases is quieter and higher-pitched.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Phase 0 gives 0.3 and phase 1 gives 0.2; phase 2 falls through to 0.1.
        final float volume = phase == 0 ? 0.3f : phase == 1 ? 0.2f : 0.1f;
        // Pitch is -1.0, 1.0 and 2.0 for phases 0, 1 and 2.
        final float pitch = phase == 0 ? -1.0f : phase == 1 ? 1.0f : 2.0f;
        // Incremented after the values are chosen, so phase counts sounds already played.
        phase++;
        remaining = 5;
        level.playSound(null, blockPosition(), SoundEvents.CROSSBOW_SHOOT,
            SoundSource.NEUTRAL, volume, pitch);
        // Phase reaches 3 only after the third sound, which ends the sequence.
        if (phase == 3) {
            armed = false;
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    protected void addAdditionalSaveData(final ValueOutput output) {
        output.putInt("Remaining", remaining);
        output.putInt("Phase", phase);
        output.putBoolean("Armed", armed);
    }

    protected void readAdditionalSaveData(final ValueInput input) {
        // Clamping keeps loaded values in range. Missing data gives remaining 0, raised to 1, so
        // the next endTick plays at once. Missing data also gives phase 0.
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 1, 5);
        phase = Math.clamp(input.getIntOr("Phase", 0), 0, 3);
        // An entity saved with phase 3 never re-arms, even if its armed tag is true.
        armed = input.getBooleanOr("Armed", false) && phase < 3;
    }

}
