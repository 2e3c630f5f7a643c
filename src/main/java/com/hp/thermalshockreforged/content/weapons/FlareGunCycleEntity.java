/*
 * A server-side entity that plays a flare gun's cycle sounds at fixed steps after it is spawned,
 * then removes itself. submit creates it at an anchor point, arms it and adds it to the level;
 * while armed it keeps an end-of-tick task scheduled through ServerEndTickTasks by its UUID, and
 * each endTick advances a counter. In the alternate mode a step sound plays at stage 3 and a click
 * at 20; otherwise clicks play at 8 and 18. Its state is saved, so a reloaded entity resumes where
 * it stopped or discards itself.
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
import net.minecraft.world.phys.Vec3;

public final class FlareGunCycleEntity extends Entity implements ServerEndTickTask {
    /**
     * Counts endTick calls since the entity was armed.
     */
    private int elapsed;
    private boolean alternate;
    /**
     * Only submit or loaded save data set this to true; an unarmed entity discards itself on its
     * next tick.
     */
    private boolean armed;

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float damage) {
        // Damage is always refused, so nothing can cut the sequence short by hurting it.
        return false;
    }

    public FlareGunCycleEntity(final EntityType<? extends FlareGunCycleEntity> type, final Level level) {
        super(type, level);
        // No physics and no gravity keep it fixed at the anchor where the sounds play.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static boolean submit(final ServerLevel level, final Vec3 anchor, final boolean alternate) {
        final FlareGunCycleEntity task = (FlareGunCycleEntity) ((EntityType<?>) WeaponContent.FLARE_GUN_CYCLE.get()).create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) {
            return false;
        }
        task.setPos(anchor);
        task.alternate = alternate;
        task.armed = true;
        return level.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(final Level from, final Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (this.armed && this.level() instanceof ServerLevel server) {
            // Schedules the first end-of-tick call as soon as the entity joins the level, before
            // its first tick runs.
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel server) {
            if (this.armed) {
                ServerEndTickTasks.schedule(server, getUUID());
            } else {
                discard();
            }
        }
    }

    @Override
    public void endTick(final ServerLevel level) {
        if (!this.armed || this.isRemoved()) {
            return;
        }

        final var stage = ++this.elapsed;
        // Example: in normal mode stage 18 disarms and discards, and the stage-18 click below
        // still plays in that same call, at pitch -2.
        if (stage >= (this.alternate ? 20 : 18)) {
            this.armed = false;
            discard();
        }
        if (this.alternate && stage == 3) {
            level.playSound(null, blockPosition(), SoundEvents.STEM_STEP, SoundSource.NEUTRAL, 1.0F, 0.0F);
        }
        if ((!this.alternate && (stage == 8 || stage == 18)) || (this.alternate && stage == 20)) {
            level.playSound(null, blockPosition(), SoundEvents.STONE_BUTTON_CLICK_OFF, SoundSource.NEUTRAL, 1.5F, stage == 18 ? -2.0F : 0.0F);
        }
        // Rescheduled only while armed; once the last stage disarms it, no further calls follow.
        if (this.armed) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
        output.putInt("FlareCycleElapsed", this.elapsed);
        output.putBoolean("FlareCycleAlternate", this.alternate);
        output.putBoolean("FlareCycleArmed", this.armed);
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
        this.alternate = input.getBooleanOr("FlareCycleAlternate", false);
        // The count is clamped to 0..20, and a loaded entity whose count has reached its mode's
        // end (20 or 18) comes back unarmed.
        this.elapsed = Math.clamp(input.getIntOr("FlareCycleElapsed", 0), 0, 20);
        this.armed = input.getBooleanOr("FlareCycleArmed", false) && this.elapsed < (this.alternate ? 20 : 18);
    }
}
