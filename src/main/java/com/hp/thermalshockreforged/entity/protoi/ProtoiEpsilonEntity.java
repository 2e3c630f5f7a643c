/*
 * Defines a flying, despawnable protoi that drifts in random bursts and attacks through a separate
 * EpsilonAttackEntity. Each server tick, baseTick counts down the cooldown and drift timer, raises
 * impulsePending when drifting ends, and queues this entity with ServerEndTickTasks for endTick.
 * endTick applies a random velocity, and on the following pass it locks a 40-tick drift, during
 * which syncDriftSpeed holds a speed modifier. beginAttack submits a task, and tick passes this
 * entity to it until finishAttack clears it. Config stats, drift flags, the task id and deferred
 * death experience are restored on load.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ProtoiEpsilonEntity extends ProtoiEntityBase implements ServerEndTickTask {
    /**
     * Id of the transient movement-speed modifier added while drifting. It is used to find,
     * replace and remove that modifier.
     */
    private static final Identifier DRIFT_SPEED = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "epsilon_drift_speed");
    private int cooldown;
    /**
     * endTick sets this to 40. Reaching 0 makes baseTick request a new impulse.
     */
    private int driftRemaining;
    private boolean impulsePending;
    /**
     * Set by an impulse so that the next end-tick pass starts the 40-tick drift.
     */
    private boolean driftLockPending;
    /**
     * UUID of the live EpsilonAttackEntity, or null when no attack is running.
     */
    private UUID attackTask;
    private boolean attributesApplied;
    /**
     * Tells applyConfiguredAttributes to keep the saved health instead of refilling it to the
     * maximum.
     */
    private boolean loadedFromSave;
    /**
     * Death experience is deferred until removal. This flag and the attacker id record that it is
     * owed, and both are saved.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;
    public ProtoiEpsilonEntity(EntityType<? extends ProtoiEpsilonEntity> type, Level level) {
        // Squared reach 2304, which is 48 blocks.
        super(type, level, "protoi_epsilon", true, 2304.0D);
        this.xpReward = 23;
        this.setNoGravity(true);
        // Does nothing on a client or before the config loads. In those cases onAddedToLevel
        // retries.
        applyConfiguredAttributes();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return attributes(0.30D, 20.0D, 10.0D, 3.0D, 64.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FLYING_SPEED, 0.30D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    private void applyConfiguredAttributes() {
        // Skipped on clients, after a successful run and while the config is unloaded, so the
        // createAttributes defaults stay in place until a later call.
        if (level().isClientSide() || attributesApplied || !CombatConfig.SPEC.isLoaded()) return;
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.EPSILON_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.EPSILON_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.EPSILON_DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CombatConfig.EPSILON_SPEED.get());
        getAttribute(Attributes.FLYING_SPEED).setBaseValue(CombatConfig.EPSILON_FLIGHT_SPEED.get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.EPSILON_FOLLOW_RANGE.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(CombatConfig.EPSILON_RESISTANCE.get());
        // Example: a loaded Epsilon with 12 saved health and a configured maximum of 10 comes back
        // at 10. A new one starts at full maximum.
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    public void beginAttack(LivingEntity victim) {
        // Refuses on clients, against itself, across levels and while the cooldown runs.
        if (!(level() instanceof ServerLevel level) || victim == this || victim.level() != level || cooldown > 0) return;
        UUID task = EpsilonAttackEntity.submit(level, this, victim);
        // A null id means no attack entity was created. No cooldown starts, so a later call can
        // retry.
        if (task == null) {
            ThermalShockReforged.LOGGER.warn("Protoi Epsilon attack submission failed: caster={}, target={}", getUUID(), victim.getUUID());
            return;
        }
        attackTask = task;
        cooldown = CombatConfig.EPSILON_COOLDOWN.get();
        lookAt(EntityAnchorArgument.Anchor.EYES, victim.getEyePosition());
    }

    void finishAttack(UUID task) {
        // Compares ids so that a finish from an older task cannot clear a newer one.
        if (task.equals(attackTask)) attackTask = null;
    }

    @Override
    protected void registerGoals() {
        // Replaces the base goals entirely and adds no stroll goal. The reach constant matches the
        // constructor's.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && ProtoiEpsilonEntity.this.distanceToSqr(target) <= 2304.0D;
            }
        });
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    @Override protected PathNavigation createNavigation(Level level) {
        // Flying navigation plans paths through air, matching the flying move control set by the
        // base constructor.
        return new FlyingPathNavigation(this, level);
    }
    /**
     * False keeps the base constructor from marking it persistent, and removeWhenFarAway lets it
     * despawn.
     */
    @Override protected boolean persistentByDefault() { return false; }
    @Override public boolean removeWhenFarAway(double distance) { return true; }
    @Override public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= 2304.0D; }
    /**
     * Only fall damage is ignored. Unlike in the base class, fire and drowning hurt it.
     */
    @Override protected boolean ignoresDamage(DamageSource source) { return source.is(DamageTypes.FALL); }
    /**
     * Ignores its argument, so gravity stays off whatever a caller passes.
     */
    @Override public void setNoGravity(boolean ignored) { super.setNoGravity(true); }
    @Override protected void playStepSound(BlockPos position, BlockState state) {
        SoundType type = state.getSoundType(level(), position, this);
        // Step sound plays at 15% of the block's volume.
        playSound(type.getStepSound(), type.getVolume() * 0.15F, type.getPitch());
    }
    private static SoundEvent sound(String path) {
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
    }
    @Override public SoundEvent getAmbientSound() { return sound("delta_ambient"); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return sound("gamma_hurt"); }
    @Override protected SoundEvent getDeathSound() { return sound("gamma_hurt"); }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, groupData);
        setNoGravity(true);
        // Lifts the new mob one block after gravity has been disabled.
        teleportTo(getX(), getY() + 1.0D, getZ());
        return result;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!(level() instanceof ServerLevel server)) return;
        if (cooldown > 0) cooldown--;
        if (driftRemaining > 0) driftRemaining--;
        // While any slowness effect is active, no new impulse is requested, even with the drift
        // timer at 0.
        if (driftRemaining == 0 && !hasEffect(MobEffects.SLOWNESS)) impulsePending = true;
        syncDriftSpeed();
        server.playSound(null, blockPosition(), SoundEvents.BAMBOO_PLACE, SoundSource.HOSTILE, 0.1F, 3.0F);
        // Velocity and drift-timer changes are queued for the end-tick pass instead of being made
        // here.
        if (impulsePending || driftLockPending) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        // Only acts while the task id resolves to a loaded EpsilonAttackEntity. Otherwise
        // attackTask is left as it is.
        if (!(level() instanceof ServerLevel server) || attackTask == null ||
                !(server.getEntity(attackTask) instanceof EpsilonAttackEntity task)) return;
        task.capture(this);
    }

    // While drifting, scales movement speed so that any external slowness still yields the same drift speed.
    private void syncDriftSpeed() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        // Zero means no modifier. It applies when not drifting, or when slowness already meets the
        // drift cap.
        double multiplier = 0.0D;
        if (driftRemaining > 0) {
            MobEffectInstance external = getEffect(MobEffects.SLOWNESS);
            double externalFactor = external == null ? 1.0D :
                    Math.max(0.0D, 1.0D + -0.15000000596046448D * (external.getAmplifier() + 1));
            // The target total factor is about 0.55. With no slowness, 0.55 - 1 = -0.45. With
            // Slowness I, 0.55/0.85 ≈ 0.647, so the modifier is about -0.353 and 0.85 × 0.647 ≈
            // 0.55. Slowness III or stronger is capped at 1, giving modifier 0.
            if (externalFactor > 0.0D) multiplier = Math.min(1.0D, 0.5499999821186066D / externalFactor) - 1.0D;
        }
        AttributeModifier previous = speed.getModifier(DRIFT_SPEED);
        // An outdated amount is removed so the add below can install the current one. An unchanged
        // amount is left in place.
        if (previous != null && previous.amount() != multiplier) speed.removeModifier(DRIFT_SPEED);
        if (multiplier != 0.0D && !speed.hasModifier(DRIFT_SPEED)) {
            // ADD_MULTIPLIED_TOTAL scales the final speed by 1 + multiplier. Being transient, the
            // modifier is not saved, so loading rebuilds it.
            speed.addTransientModifier(new AttributeModifier(DRIFT_SPEED, multiplier, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved()) return;
        // Flags are copied and cleared first: an impulse turns into a pending lock, and a lock
        // that was already pending is used up in this pass.
        boolean applyImpulse = impulsePending;
        boolean applyLock = driftLockPending;
        impulsePending = false;
        driftLockPending = applyImpulse;
        if (applyLock) {
            driftRemaining = 40;
            syncDriftSpeed();
        }
        if (applyImpulse) {
            // Horizontal velocity is drawn from [-1, 1) and vertical from [-0.2, 0.2).
            setDeltaMovement(Mth.nextDouble(getRandom(), -1.0D, 1.0D),
                    Mth.nextDouble(getRandom(), -0.2D, 0.2D),
                    Mth.nextDouble(getRandom(), -1.0D, 1.0D));
        }
        // True only right after an impulse. It reschedules so the next pass applies the lock.
        if (driftLockPending) ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguredAttributes();
        if (!(level() instanceof ServerLevel server)) return;
        // Rebuilds the transient drift modifier and requeues any impulse or lock restored from the
        // save.
        syncDriftSpeed();
        if (impulsePending || driftLockPending) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override public void triggerProcedure(String animation) {
        // Only idle and ready are accepted. They go to GeckoLib triggered animations rather than
        // the base procedure field, which stays "empty".
        if ("idle".equals(animation) || "ready".equals(animation)) triggerAnim("procedure", animation);
    }
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Stops by default and plays only triggered animations. Transition time 0 switches
        // instantly.
        AnimationController<ProtoiEpsilonEntity> procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("ready", RawAnimation.begin().thenPlay("ready"));
        // Movement yields while a triggered animation is playing.
        controllers.add(new LegacyAnimationController<>(this, "movement", 0, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    @Override protected void dropExperience(ServerLevel level, Entity attacker) {
        // Drops nothing now. It records the debt and the attacker's UUID so tickDeath can drop the
        // experience later, even after a reload.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override protected void tickDeath() {
        // Death lasts 20 ticks. After removal, later calls return early.
        if (++deathTime < 20 || isRemoved()) return;
        remove(RemovalReason.KILLED);
        if (!experiencePending || !(level() instanceof ServerLevel server)) return;
        experiencePending = false;
        // The attacker is resolved again by UUID and is null if it is no longer loaded.
        Entity attacker = experienceAttacker == null ? null : server.getEntity(experienceAttacker);
        super.dropExperience(server, attacker);
    }

    @Override public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("EpsilonCooldown", cooldown);
        output.putInt("EpsilonDriftRemaining", driftRemaining);
        output.putBoolean("EpsilonImpulsePending", impulsePending);
        output.putBoolean("EpsilonLockPending", driftLockPending);
        // Optional ids are written only when set. A missing key reads back as null.
        if (attackTask != null) output.putString("EpsilonAttackTask", attackTask.toString());
        output.putBoolean("EpsilonExperiencePending", experiencePending);
        if (experienceAttacker != null) output.putString("EpsilonExperienceAttacker", experienceAttacker.toString());
    }

    @Override public void readAdditionalSaveData(ValueInput input) {
        loadedFromSave = true;
        super.readAdditionalSaveData(input);
        // Reset so the current config is reapplied. Health survives because loadedFromSave is set
        // before the base read restores it.
        attributesApplied = false;
        applyConfiguredAttributes();
        // Saved timers are clamped: the cooldown to 0..72000 ticks and the drift timer to 0..40,
        // its full length.
        cooldown = Math.clamp(input.getIntOr("EpsilonCooldown", 0), 0, 72000);
        driftRemaining = Math.clamp(input.getIntOr("EpsilonDriftRemaining", 0), 0, 40);
        impulsePending = input.getBooleanOr("EpsilonImpulsePending", false);
        driftLockPending = input.getBooleanOr("EpsilonLockPending", false);
        attackTask = input.getString("EpsilonAttackTask").map(UUID::fromString).orElse(null);
        experiencePending = input.getBooleanOr("EpsilonExperiencePending", false);
        experienceAttacker = input.getString("EpsilonExperienceAttacker").map(UUID::fromString).orElse(null);
        // The drift modifier is transient, so it is rebuilt from the restored drift timer.
        if (!level().isClientSide()) syncDriftSpeed();
    }
}
