/*
 * Plays delayed experience-orb chimes from an invisible entity that counts down in end-of-tick
 * callbacks and then removes itself. submit sets up a two-chime countdown, and submitSingle sets
 * up one chime with a chosen volume and pitch. Both spawn the entity armed, and onAddedToLevel and
 * tick queue its UUID with ServerEndTickTasks. Each endTick decrements remaining, plays any chime
 * that is due, and then either queues again or disarms and discards. The counters are saved, so a
 * countdown resumes after a reload, and an unarmed entity discards itself on its next tick.
 */
package com.hp.thermalshockreforged.content.weapons;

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

public final class SpeleothemSoundEntity extends Entity implements ServerEndTickTask {
    /**
     * These defaults apply only to an entity not made by submit or submitSingle. remaining counts
     * end-ticks down, and firstRemaining is the value of remaining at which the high chime sounds.
     */
    private int remaining = 35;
    private int firstRemaining = 3;
    private boolean armed;
    private boolean single;
    private float singleVolume = 0.7F;
    private float singlePitch = 3.0F;

    public SpeleothemSoundEntity(EntityType<? extends SpeleothemSoundEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Converts tick offsets into countdown values. With first 5 and last 20, remaining starts at
     * 20 and firstRemaining at 15, so the pitch-3.0 chime sounds on the 5th end-tick and the
     * pitch-1.0 chime on the 20th. A first of 0 makes firstRemaining equal to last, which is never
     * matched because endTick decrements before comparing.
     */
    public static void submit(ServerLevel level, double x, double y, double z, int first, int last) {
        SpeleothemSoundEntity task = WeaponContent.SPELEOTHEM_SOUND.get().create(level, EntitySpawnReason.TRIGGERED);
        // When create returns null, nothing is spawned and no sound plays.
        if (task == null) return;
        task.setPos(x, y, z);
        task.remaining = last;
        task.firstRemaining = last - first;
        task.armed = true;
        level.addFreshEntity(task);
    }

    /**
     * endTick compares remaining with <= 0, so a delay of 0 and a delay of 1 both play on the
     * first end-tick.
     */
    public static void submitSingle(ServerLevel level, double x, double y, double z, int delay, float volume, float pitch) {
        SpeleothemSoundEntity task = WeaponContent.SPELEOTHEM_SOUND.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return;
        task.setPos(x, y, z);
        task.remaining = delay;
        task.single = true;
        task.singleVolume = volume;
        task.singlePitch = pitch;
        task.armed = true;
        level.addFreshEntity(task);
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // armed is set before addFreshEntity, so this first queueing happens. A loaded entity that
        // was saved disarmed is never queued here and tick discards it instead.
        if (this.armed && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) return;
        // While armed, the entity is queued again every server tick, in addition to the queueing
        // endTick does itself.
        if (this.armed) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        } else {
            this.discard();
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        // Does nothing once the countdown has finished or the entity is already removed.
        if (!this.armed || this.isRemoved()) return;
        this.remaining--;
        if (this.single) {
            if (this.remaining <= 0) {
                // Disarming before discard turns any later tick or endTick call into a no-op.
                this.armed = false;
                level.playSound(null, this.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, this.singleVolume, this.singlePitch);
                this.discard();
            } else {
                ServerEndTickTasks.schedule(level, this.getUUID());
            }
            return;
        }
        // Both checks run after the decrement. When first equals last, firstRemaining is 0, so
        // both chimes play on the same final end-tick.
        if (this.remaining == this.firstRemaining) level.playSound(null, this.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 0.4F, 3.0F);
        if (this.remaining == 0) {
            level.playSound(null, this.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 0.4F, 1.0F);
            this.armed = false;
            this.discard();
        } else {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("SpearSoundRemaining", this.remaining);
        output.putInt("SpearSoundFirst", this.firstRemaining);
        output.putBoolean("SpearSoundArmed", this.armed);
        output.putBoolean("SpearSoundSingle", this.single);
        output.putFloat("SpearSoundVolume", this.singleVolume);
        output.putFloat("SpearSoundPitch", this.singlePitch);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // A missing or zero value becomes 1, so a reloaded countdown finishes on its next
        // end-tick. Larger values are capped at 55 and 29.
        this.remaining = Math.clamp(input.getIntOr("SpearSoundRemaining", 0), 1, 55);
        this.firstRemaining = Math.clamp(input.getIntOr("SpearSoundFirst", 0), 1, 29);
        this.armed = input.getBooleanOr("SpearSoundArmed", false);
        this.single = input.getBooleanOr("SpearSoundSingle", false);
        // Non-finite saved values fall back to the defaults. A missing key reads as 0.0, which is
        // finite, so it gives volume 0 rather than the default.
        this.singleVolume = Float.isFinite(input.getFloatOr("SpearSoundVolume", 0.0F)) ? Math.clamp(input.getFloatOr("SpearSoundVolume", 0.0F), 0.0F, 1.0F) : 0.7F;
        this.singlePitch = Float.isFinite(input.getFloatOr("SpearSoundPitch", 0.0F)) ? Math.clamp(input.getFloatOr("SpearSoundPitch", 0.0F), 0.0F, 4.0F) : 3.0F;
    }
}
