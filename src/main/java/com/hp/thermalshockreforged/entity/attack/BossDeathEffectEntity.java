/*
 * Runs a short boss-death explosion effect fixed at one point. submit spawns an invisible,
 * undamageable entity there, fires the first particle-and-sound burst at once, and leaves fourteen
 * more. Each tick the entity returns to the origin and queues itself by UUID with
 * ServerEndTickTasks; endTick counts delay down and emits a burst on every fourth call. The entity
 * discards itself when no bursts remain or when it finds itself outside its recorded dimension,
 * and its counters are saved so a reloaded effect resumes.
 */
package com.hp.thermalshockreforged.entity.attack;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class BossDeathEffectEntity extends Entity implements ServerEndTickTask {
    /**
     * Fixed centre of the effect; tick moves the entity back here, and bursts are drawn at this
     * point raised by eyeHeight.
     */
    private Vec3 origin = Vec3.ZERO;
    /**
     * Bursts still to emit; emit decrements it and does nothing at zero, and zero also makes tick
     * and endTick end the effect.
     */
    private int remaining;
    /**
     * End-tick calls left before the next burst, reset to 4 after each burst.
     */
    private int delay = 4;
    private float eyeHeight;
    /**
     * Dimension identifier recorded at submit; a mismatch with the current level ends the effect.
     */
    private String dimension = "";

    public BossDeathEffectEntity(EntityType<? extends BossDeathEffectEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public static boolean submit(ServerLevel level, EntityType<BossDeathEffectEntity> type, Vec3 origin,
            float eyeHeight) {
        var effect = type.create(level, EntitySpawnReason.TRIGGERED);
        if (effect == null) {
            return false;
        }
        effect.origin = origin;
        effect.setPos(origin);
        effect.eyeHeight = eyeHeight;
        // Set before addFreshEntity so onAddedToLevel sees a positive count and schedules the
        // first end-tick callback.
        effect.remaining = 15;
        effect.dimension = level.dimension().identifier().toString();
        if (!level.addFreshEntity(effect)) {
            return false;
        }
        // Emitting here makes the first burst immediate and leaves 14 for the countdown, 15 in
        // all.
        effect.emit(level);
        return true;
    }

    private void emit(ServerLevel level) {
        if (remaining <= 0) {
            return;
        }
        remaining--;
        // One explosion particle spread randomly up to 2, 3 and 2 blocks on the x, y and z axes,
        // with zero speed.
        level.sendParticles(ParticleTypes.EXPLOSION,
                origin.x, origin.y + eyeHeight, origin.z, 1, 2.0, 3.0, 2.0, 0.0);
        // The sound is looked up by identifier in the sound registry and played at volume 2 and
        // pitch 2 at the origin's block.
        level.playSound(null, BlockPos.containing(origin),
                BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                        "mob_death_explode")),
                SoundSource.HOSTILE, 2.0F, 2.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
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
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (remaining > 0 && level() instanceof ServerLevel serverLevel) {
            ServerEndTickTasks.schedule(serverLevel, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel serverLevel) {
            if (remaining <= 0 || !dimension.equals(serverLevel.dimension().identifier().toString())) {
                discard();
                return;
            }
            // Pinning to origin each tick keeps the effect in place if anything has moved it.
            setPos(origin);
            ServerEndTickTasks.schedule(serverLevel, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || remaining <= 0 || !dimension.equals(level.dimension().identifier().toString())) {
            return;
        }
        // Example: starting from 4, calls one to three leave 3, 2 and 1 and reschedule; the fourth
        // reaches 0, emits and resets to 4.
        if (--delay > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        delay = 4;
        emit(level);
        // The final burst discards the entity at once, so no further end-tick call is queued.
        if (remaining <= 0) {
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        tag.putInt("Remaining", remaining);
        tag.putInt("Delay", delay);
        tag.putFloat("VisualEyeHeight", eyeHeight);
        tag.putString("BossVisualDimension", dimension);
        tag.putDouble("BossVisualX", origin.x);
        tag.putDouble("BossVisualY", origin.y);
        tag.putDouble("BossVisualZ", origin.z);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        // Clamping keeps saved data within one full run; a missing Delay reads as 0 and clamps to
        // 1, so the next end-tick call emits immediately.
        remaining = Math.clamp(tag.getIntOr("Remaining", 0), 0, 15);
        delay = Math.clamp(tag.getIntOr("Delay", 0), 1, 4);
        eyeHeight = tag.getFloatOr("VisualEyeHeight", 0.0F);
        if (!Float.isFinite(eyeHeight)) {
            eyeHeight = 0.0F;
        }
        // Data without these keys falls back to the current dimension and position.
        dimension = tag.read("BossVisualDimension", Codec.PASSTHROUGH).isPresent()
                ? tag.getStringOr("BossVisualDimension", "")
                : level().dimension().identifier().toString();
        origin = tag.read("BossVisualX", Codec.PASSTHROUGH).isPresent()
                ? new Vec3(tag.getDoubleOr("BossVisualX", 0.0), tag.getDoubleOr("BossVisualY", 0.0),
                        tag.getDoubleOr("BossVisualZ", 0.0))
                : position();
        // A non-finite origin zeroes the count, so the next tick discards the entity rather than
        // emitting there.
        if (!Double.isFinite(origin.x) || !Double.isFinite(origin.y) || !Double.isFinite(origin.z)) {
            remaining = 0;
        }
    }
}
