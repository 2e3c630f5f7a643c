/*
 * Carries one delayed monolith action as a physics-free, undamageable entity that is saved with
 * the world and does its work in endTick, requeuing itself through ServerEndTickTasks. An attack
 * task follows its caster and, on its 12th and 22nd endTick runs, damages the recorded target if
 * it is still alive and within 6 blocks of the caster. An initialization task waits 20 runs, then
 * deals 1 explosion damage to the nearest DormantMonolithEntity. Either kind discards itself when
 * finished, when disarmed, or when found in a level other than its recorded dimension.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MonolithTaskEntity extends Entity implements ServerEndTickTask {
    private UUID caster;
    private UUID target;
    /**
     * Entity id and weak reference tie a player target to the exact instance attacked, so a new
     * instance of that player is never hit.
     */
    private int targetEntityId;
    private boolean playerTarget;
    private WeakReference<LivingEntity> originalPlayer;
    /**
     * origin is where sounds play and where initialization searches; casterOrigin is the point the
     * 6-block hit range is measured from.
     */
    private Vec3 origin = Vec3.ZERO;
    private Vec3 casterOrigin = Vec3.ZERO;
    /**
     * Dimension id at submission; in any other level the task discards itself or does nothing.
     */
    private String dimension = "";
    /**
     * Precomputed strike damage, kept finite and within 0..Float.MAX_VALUE.
     */
    private double damage;
    /**
     * Number of endTick runs so far.
     */
    private int elapsed;
    private boolean attack;
    /**
     * Only armed tasks schedule themselves; clearing this ends the task.
     */
    private boolean armed;

    public MonolithTaskEntity(EntityType<? extends MonolithTaskEntity> entityType, Level world) {
        super(entityType, world);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns null when the entity cannot be created or added, which the caller treats as a failed
     * attack.
     */
    static MonolithTaskEntity submitAttack(ServerLevel environment, MonolithEntity sourceEntity, LivingEntity targetEntity) {
        MonolithTaskEntity task = MonolithContent.TASK.get().create(environment, EntitySpawnReason.MOB_SUMMONED);
        if (task == null) {
            return null;
        }
        task.caster = sourceEntity.getUUID();
        task.target = targetEntity.getUUID();
        task.targetEntityId = targetEntity.getId();
        task.playerTarget = targetEntity instanceof Player;
        if (task.playerTarget) {
            task.originalPlayer = new WeakReference<>(targetEntity);
        }
        task.origin = targetEntity.position();
        task.captureCaster(sourceEntity);
        task.attack = true;
        task.dimension = environment.dimension().identifier().toString();
        // For example, attack damage 8 with a multiplier of 2 stores 16; a non-finite product
        // stores 0.
        task.damage = finite(sourceEntity.getAttributeValue(Attributes.ATTACK_DAMAGE)
            * MonolithConfig.STRIKE_MULTIPLIER.get());
        task.armed = true;
        // Discarded if the level refuses it, so no half-filled task lingers.
        if (!environment.addFreshEntity(task)) {
            task.discard();
            return null;
        }
        return task;
    }

    /**
     * No caster or target is set and attack stays false, so this task takes the initialization
     * branch at the given origin.
     */
    static boolean submitInitialization(ServerLevel environment, Vec3 initialOrigin) {
        MonolithTaskEntity task = MonolithContent.TASK.get().create(environment, EntitySpawnReason.MOB_SUMMONED);
        if (task == null) {
            return false;
        }
        task.origin = initialOrigin;
        task.casterOrigin = initialOrigin;
        task.setPos(initialOrigin);
        task.dimension = environment.dimension().identifier().toString();
        task.armed = true;
        if (!environment.addFreshEntity(task)) {
            task.discard();
            return false;
        }
        return true;
    }

    /**
     * Moves the task entity onto the caster as well as recording the point used for the range
     * check.
     */
    void captureCaster(MonolithEntity sourceEntity) {
        casterOrigin = sourceEntity.position();
        setPos(casterOrigin);
    }

    private MonolithEntity owner(ServerLevel environment) {
        // Null when no caster is recorded or the UUID does not resolve to a MonolithEntity in this
        // level.
        return caster != null && environment.getEntity(caster) instanceof MonolithEntity sourceEntity ? sourceEntity : null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level originDimension, Level destinationDimension) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Queues the first endTick as soon as an armed task enters a level, including after load.
        if (armed && level() instanceof ServerLevel environment) {
            ServerEndTickTasks.schedule(environment, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel environment)) {
            return;
        }
        // Unarmed tasks, including ones left unarmed by load, are removed on their next tick.
        if (!armed || !dimension.equals(environment.dimension().identifier().toString())) {
            discard();
            return;
        }
        MonolithEntity owner = owner(environment);
        if (attack && owner != null) {
            captureCaster(owner);
        }
        // Queues endTick again on each entity tick, on top of the requeue at the end of endTick.
        ServerEndTickTasks.schedule(environment, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        // Removed, disarmed or misplaced tasks do nothing and are not requeued.
        if (isRemoved()
                || !armed
                || !dimension.equals(level.dimension().identifier().toString())) {
            return;
        }
        if (attack) {
            MonolithEntity owner = owner(level);
            if (owner != null) {
                captureCaster(owner);
            } else {
                // With no owner here, a caster found in another level ends the attack; otherwise
                // the last captured position stays in use, for instance after the caster died or
                // went dormant.
                for (ServerLevel environment : level.getServer().getAllLevels()) {
                    if (environment != level && caster != null && environment.getEntity(caster) != null) {
                        armed = false;
                        discard();
                        return;
                    }
                }
            }
        }

        // Incremented first, so the first run sees 1 and the hit runs are the 12th and 22nd.
        int current = ++elapsed;
        if (attack && (current == 12 || current == 22)) {
            level.playSound(
                null,
                BlockPos.containing(origin),
                MonolithEntity.sound("monolithhurt"),
                SoundSource.HOSTILE,
                1.0F,
                5.0F);
            // Hits only a living, alive target that is not the caster; a player must have the same
            // id and be the very object held in originalPlayer; and the target must be within 6
            // blocks of casterOrigin, not origin.
            if (target != null
                    && !target.equals(caster)
                    && level.getEntity(target) instanceof LivingEntity livingTarget
                    && livingTarget.isAlive()
                    && (!playerTarget
                    || livingTarget.getId() == targetEntityId
                    && originalPlayer != null
                    && originalPlayer.get() == livingTarget)
                    && livingTarget.position().distanceTo(casterOrigin) <= 6.0) {
                // Armor removes 0.2 per point: 16 damage against 20 armor gives 16 − 4 = 12; a
                // negative result clamps to 0 in finite and the hit is skipped.
                float appliedDamage = (float) finite(damage - livingTarget.getArmorValue() * 0.2);
                if (appliedDamage > 0.0F) {
                    livingTarget.hurt(new DamageSource(
                        level.registryAccess()
                            .lookupOrThrow(Registries.DAMAGE_TYPE)
                            .getOrThrow(DamageTypes.GENERIC)),
                        appliedDamage);
                }
            }
        } else if (!attack && current == 20) {
            // Searches a 128-block cube (64 each way) around origin and takes the dormant monolith
            // with the smallest squared distance; if none is found, nothing happens.
            DormantMonolithEntity closest = level.getEntitiesOfClass(
                    DormantMonolithEntity.class,
                    AABB.ofSize(origin, 128.0, 128.0, 128.0),
                    monolith -> true)
                .stream()
                .min(Comparator.comparingDouble(monolith -> monolith.distanceToSqr(origin)))
                .orElse(null);
            if (closest != null) {
                closest.hurt(new DamageSource(
                    level.registryAccess()
                        .lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(DamageTypes.EXPLOSION)),
                    1.0F);
            }
        }
        // Attacks end after the 22nd run and initializations after the 20th; earlier runs requeue
        // themselves.
        if (current >= (attack ? 22 : 20)) {
            armed = false;
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    private static double finite(double value) {
        // NaN and infinities become 0; the upper clamp keeps the later float cast finite.
        return Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0;
    }

    private static boolean valid(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput valueOutput) {
        if (caster != null) {
            valueOutput.putString("MonolithTaskCaster", caster.toString());
        }
        if (target != null) {
            valueOutput.putString("MonolithTaskTarget", target.toString());
        }
        valueOutput.putInt("MonolithTaskTargetEntityId", targetEntityId);
        valueOutput.putBoolean("MonolithTaskPlayerTarget", playerTarget);
        valueOutput.putDouble("MonolithTaskX", origin.x);
        valueOutput.putDouble("MonolithTaskY", origin.y);
        valueOutput.putDouble("MonolithTaskZ", origin.z);
        valueOutput.putDouble("MonolithTaskCasterX", casterOrigin.x);
        valueOutput.putDouble("MonolithTaskCasterY", casterOrigin.y);
        valueOutput.putDouble("MonolithTaskCasterZ", casterOrigin.z);
        valueOutput.putString("MonolithTaskDimension", dimension);
        valueOutput.putDouble("MonolithTaskDamage", damage);
        valueOutput.putInt("MonolithTaskElapsed", elapsed);
        valueOutput.putBoolean("MonolithTaskAttack", attack);
        valueOutput.putBoolean("MonolithTaskArmed", armed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput valueInput) {
        caster = valueInput.getString("MonolithTaskCaster")
            .map(UUID::fromString)
            .orElse(null);
        target = valueInput.getString("MonolithTaskTarget")
            .map(UUID::fromString)
            .orElse(null);
        targetEntityId = valueInput.getIntOr("MonolithTaskTargetEntityId", 0);
        // A missing key defaults to true, so such a task counts as a player attack and, with
        // originalPlayer null, cannot hit.
        playerTarget = valueInput.read("MonolithTaskPlayerTarget", Codec.PASSTHROUGH).isEmpty()
            || valueInput.getBooleanOr("MonolithTaskPlayerTarget", false);
        originalPlayer = null;
        origin = new Vec3(
            valueInput.getDoubleOr("MonolithTaskX", 0.0),
            valueInput.getDoubleOr("MonolithTaskY", 0.0),
            valueInput.getDoubleOr("MonolithTaskZ", 0.0));
        casterOrigin = new Vec3(
            valueInput.getDoubleOr("MonolithTaskCasterX", 0.0),
            valueInput.getDoubleOr("MonolithTaskCasterY", 0.0),
            valueInput.getDoubleOr("MonolithTaskCasterZ", 0.0));
        dimension = valueInput.getStringOr("MonolithTaskDimension", "");
        damage = finite(valueInput.getDoubleOr("MonolithTaskDamage", 0.0));
        // Clamped to 0..22, the longest lifetime of either kind.
        elapsed = Math.clamp(valueInput.getIntOr("MonolithTaskElapsed", 0), 0, 22);
        attack = valueInput.getBooleanOr("MonolithTaskAttack", false);
        // Re-arms only a task with finite positions, runs left to do and, for attacks, a distinct
        // caster and target; anything else is discarded on its next tick.
        armed = valueInput.getBooleanOr("MonolithTaskArmed", false)
            && valid(origin)
            && valid(casterOrigin)
            && elapsed < (attack ? 22 : 20)
            && (!attack || caster != null && target != null && !caster.equals(target));
        // Re-applied after the saved entity flags are read, so a load cannot switch physics or
        // gravity back on.
        noPhysics = true;
        setNoGravity(true);
    }
}
