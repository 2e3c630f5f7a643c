/*
 * Plays a delayed stone-button click at a position on the server, using an invisible entity as the
 * timer. submit creates the entity armed and adds it to the level, and onAddedToLevel then
 * schedules an end-of-tick callback keyed by its UUID. Each endTick counts remaining down and
 * reschedules itself until the count reaches zero, then disarms, discards the entity and plays the
 * click. tick also reschedules armed instances and discards unarmed ones. Both fields are saved,
 * so a pending click survives a reload.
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

public final class RifleCycleSoundEntity extends Entity implements ServerEndTickTask {
    /**
     * Countdown of endTick calls: starting at 5, the sound plays on the fifth endTick that finds
     * the entity armed.
     */
    private int remaining = 5;
    /**
     * Set only by submit or by loading a save; an unarmed instance discards itself on its next
     * server tick.
     */
    private boolean armed;

    public RifleCycleSoundEntity(EntityType<? extends RifleCycleSoundEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void submit(ServerLevel level, double x, double y, double z) {
        RifleCycleSoundEntity task = WeaponContent.RIFLE_CYCLE_SOUND.get().create(level, EntitySpawnReason.TRIGGERED);
        // create can return null, in which case no click is played.
        if (task == null) {
            return;
        }
        task.setPos(x, y, z);
        // Must be set before addFreshEntity, because onAddedToLevel reads it to decide whether to
        // schedule.
        task.armed = true;
        level.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        // Keeps the timer in the level whose end-tick queue it was scheduled on.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (this.armed && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Armed tasks keep themselves scheduled every tick; unarmed ones are removed.
        if (this.level() instanceof ServerLevel server) {
            if (!this.armed) {
                this.discard();
            } else {
                ServerEndTickTasks.schedule(server, this.getUUID());
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Ignores all damage so the timer cannot be killed before it fires.
        return false;
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!this.armed || this.isRemoved()) {
            return;
        }

        // Pre-decrement: 5 becomes 4, 3, 2 and 1, rescheduling each time, and the fifth call
        // reaches 0 and falls through to play.
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }

        // Disarming first makes any later endTick or tick for this UUID return early or discard
        // instead of playing again.
        this.armed = false;
        this.discard();
        level.playSound(null, this.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_OFF, SoundSource.NEUTRAL, 1.5f, -2.0f);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("RifleCycleRemaining", this.remaining);
        output.putBoolean("RifleCycleArmed", this.armed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // A missing key reads as 0 and is clamped up to 1, so a reloaded armed timer clicks on its
        // next endTick; larger saved values are capped at 5.
        this.remaining = Math.clamp(input.getIntOr("RifleCycleRemaining", 0), 1, 5);
        this.armed = input.getBooleanOr("RifleCycleArmed", false);
    }
}
