/*
 * A short-lived entity that ignores damage and acts as a delayed area pulse. submit spawns it
 * armed at a point, and it keeps itself on the end-of-tick task list by UUID. After a countdown it
 * applies electrified, slowness and weakness to every Monster near it. It then plays a sound once
 * per affected monster, in up to four bursts, before removing itself. Its countdown, phase and
 * target count are saved, so a pulse resumes after a reload.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.List;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TeslaPulseEntity extends Entity implements ServerEndTickTask {
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
    /**
     * remaining counts the end-tick calls left before the next phase. phase counts completed
     * bursts (0 to 4). soundCopies is the number of monsters hit by the first burst.
     */
    private int remaining = 13, phase, soundCopies;
    private boolean armed;

    public TeslaPulseEntity(EntityType<? extends TeslaPulseEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false if the entity could not be created or added. Only pulses made here start
     * armed.
     */
    public static boolean submit(ServerLevel level, Vec3 location) {
        TeslaPulseEntity task = TeslaReedContent.PULSE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return false;
        task.setPos(location);
        task.armed = true;
        return level.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public boolean canTeleport(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Schedules the first end-tick run as soon as the entity joins the server level.
        if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            // Rescheduling every tick keeps the task queued. An unarmed pulse, such as one loaded
            // after its last burst, is removed on its first server tick.
            if (armed) ServerEndTickTasks.schedule(server, getUUID());
            else discard();
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) return;
        // From a fresh pulse, the 13th call brings remaining to zero and fires phase 0.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        int completedPhase = phase++;
        if (completedPhase == 0) {
            // The box is the pulse position grown by 4 in each direction, an 8-block cube centred
            // on it.
            List<Monster> targets = level.getEntitiesOfClass(Monster.class, new AABB(position(), position()).inflate(4.0), target -> true);
            soundCopies = targets.size();
            for (Monster target : targets) {
                target.addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 120, 0));
                // Amplifier 4 is Slowness V and amplifier 1 is Weakness II, each lasting 90 ticks.
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 90, 4));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 90, 1));
            }
        }
        for (int i = 0; i < soundCopies; i++) level.playSound(null, blockPosition(), SoundEvents.AXE_WAX_OFF, SoundSource.NEUTRAL, 1.0F, 3.0F);
        // With no monsters caught, the pulse ends after phase 0. Otherwise phases 0 to 3 each play
        // a burst, two calls apart. Once phase 3 sets phase to 4, the pulse disarms and removes
        // itself.
        if (phase >= 4 || soundCopies == 0) {
            armed = false;
            discard();
        } else {
            remaining = 2;
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putBoolean("Armed", armed);
        output.putInt("Remaining", remaining);
        output.putInt("Phase", phase);
        output.putInt("SoundCopies", soundCopies);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Clamping keeps loaded values in the ranges endTick expects. A missing Remaining becomes
        // 1, so the next call fires at once.
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 1, 13);
        phase = Math.clamp(input.getIntOr("Phase", 0), 0, 4);
        soundCopies = Math.max(0, input.getIntOr("SoundCopies", 0));
        // A pulse saved after its final phase loads unarmed and is discarded on its next tick.
        armed = input.getBooleanOr("Armed", false) && phase < 4;
    }
}
