/*
 * Runs a hostile monolith mob that deals no melee damage itself. When its melee goal lands a hit,
 * it spawns a MonolithTaskEntity that strikes later, then starts a cooldown and a 40-tick
 * self-slow, kept as a transient movement-speed modifier. On its first server spawn it also queues
 * a one-off initialization task at its spawn point, retrying every 20 ticks until a task is
 * accepted. When no player is within a 180-block cube, it replaces itself with a
 * DormantMonolithEntity and hands its last position to any attack still in flight. Counters run
 * only on the server, and every field is saved and clamped again on load.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class MonolithEntity extends MonolithBaseEntity {
    /**
     * Id of the transient speed modifier; removing and re-adding under this id keeps at most one
     * copy on the attribute.
     */
    private static final Identifier ATTACK_SLOW = MonolithContent.id("monolith_attack_slow");
    /**
     * Ticks until another attack may be submitted; set from config only on a committed attack and
     * counted down in tick.
     */
    private int cooldown;
    /**
     * Remaining ticks of the post-attack slow; synchronizeSlow drops the modifier once this
     * reaches 0.
     */
    private int slowTicks;
    /**
     * True only while a task entity is being added, so a re-entrant call to beginAttack or
     * submitInitialization during that add returns early.
     */
    private boolean submitting;
    /**
     * initialized records that the spawn setup was decided once; initializationPending stays true
     * until a task is accepted; initializationRetry counts down the 20-tick wait after a rejected
     * submit.
     */
    private boolean initialized;
    private boolean initializationPending;
    private int initializationRetry;
    /**
     * Limits die to one death-effect submission and is saved, so a reload does not replay it.
     */
    private boolean deathVisual;
    /**
     * Spawn position recorded in finalizeSpawn; the initialization task is placed there and its
     * sound plays there.
     */
    private Vec3 initialOrigin = Vec3.ZERO;
    /**
     * UUID of the last committed attack task, used during dormant conversion to give that task the
     * final caster position.
     */
    private UUID activeAttack;

    public MonolithEntity(EntityType<? extends MonolithEntity> entityType, Level world) {
        super(entityType, world, "monolith25");
    }

    @Override
    protected void registerGoals() {
        // Priority-1 melee chase at 1.2 speed; the override replaces the vanilla reach check with
        // the 4-block radius below plus the goal's attack timer, so doHurtTarget fires only when
        // both pass.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Compares squared distance, so 16.0 means 4 blocks: a target 3.9 blocks away (15.21)
        // qualifies, one 4.1 away (16.81) does not.
        return distanceToSqr(target) <= 16.0;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        if (target instanceof LivingEntity livingTarget) {
            beginAttack(livingTarget);
        }
        // False because nothing is damaged here; the hit is applied later by the task entity.
        return false;
    }

    public void beginAttack(LivingEntity target) {
        // Skips on the client, for a dead or converting caster, during a submit, while cooldown
        // runs, and for dead, self or other-level targets; a skipped call spends no cooldown.
        if (!(level() instanceof ServerLevel serverLevel)
                || !isAlive()
                || converted
                || converting
                || submitting
                || cooldown > 0
                || !target.isAlive()
                || target == this
                || target.level() != this.level()) {
            return;
        }

        MonolithTaskEntity task;
        // Cleared in finally so an exception from the submit cannot leave the monolith stuck
        // unable to attack.
        submitting = true;
        try {
            task = MonolithTaskEntity.submitAttack(serverLevel, this, target);
        } finally {
            submitting = false;
        }
        // A rejected task leaves cooldown and slow untouched, so the goal can try again on its
        // next attack window.
        if (task == null) {
            ThermalShockReforged.LOGGER.debug(
                "Monolith attack insertion failed: caster={}, target={}",
                this.getUUID(),
                target.getUUID());
            return;
        }
        activeAttack = task.getUUID();
        // Cooldown and slow start only once the task exists, and the slow is applied at once
        // rather than on the next tick.
        cooldown = MonolithConfig.ATTACK_COOLDOWN.get();
        slowTicks = 40;
        synchronizeSlow();
        triggerProcedure("attack");
        // Played at the target rather than the caster; a null player excludes no one from hearing
        // it.
        serverLevel.playSound(
            null,
            target.blockPosition(),
            sound("monolithambient"),
            SoundSource.HOSTILE,
            1.0F,
            5.0F);
        ThermalShockReforged.LOGGER.debug(
            "Monolith attack committed: caster={}, target={}, cooldown={}",
            this.getUUID(),
            target.getUUID(),
            cooldown);
    }

    private void synchronizeSlow() {
        // Only the server edits the attribute; clients leave the modifier alone.
        if (level().isClientSide()) {
            return;
        }

        AttributeInstance movement = getAttribute(Attributes.MOVEMENT_SPEED);
        MobEffectInstance actualSlow = getEffect(MobEffects.SLOWNESS);
        // Together with an existing Slowness I the total slowdown stays at 30%
        double desired = actualSlow == null
            ? -0.30
            : actualSlow.getAmplifier() == 0 ? -0.17647058823529416 : 0.0;
        AttributeModifier existing = movement.getModifier(ATTACK_SLOW);
        // Removes the modifier once the slow has run out or the effect alone already covers it.
        if (slowTicks <= 0 || desired == 0.0) {
            movement.removeModifier(ATTACK_SLOW);
            return;
        }
        // Swaps the modifier only when its amount differs, since this runs twice per tick; being
        // transient, it is not saved and must be rebuilt after load.
        if (existing == null || existing.amount() != desired) {
            movement.removeModifier(ATTACK_SLOW);
            movement.addTransientModifier(new AttributeModifier(
                ATTACK_SLOW,
                desired,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor schedulingAccess,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            SpawnGroupData initialData) {
        SpawnGroupData result = super.finalizeSpawn(schedulingAccess, difficulty, spawnReason, initialData);
        // Acts once and only on the server; later finalizeSpawn calls leave the recorded origin
        // alone.
        if (!initialized && schedulingAccess instanceof ServerLevel) {
            initialized = true;
            initializationPending = true;
            initialOrigin = position();
        }
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Re-applies the transient slow and tries any queued initialization as soon as the entity
        // joins a level, including after load.
        synchronizeSlow();
        submitInitialization();
    }

    /**
     * On success clears the pending flag and plays the cue at the origin; on failure waits 20
     * ticks before the next try.
     */
    private void submitInitialization() {
        if (!(level() instanceof ServerLevel serverLevel)
                || !initializationPending
                || submitting
                || initializationRetry > 0) {
            return;
        }

        submitting = true;
        boolean submitted;
        try {
            submitted = MonolithTaskEntity.submitInitialization(serverLevel, initialOrigin);
        } finally {
            submitting = false;
        }
        if (submitted) {
            initializationPending = false;
            serverLevel.playSound(
                null,
                BlockPos.containing(initialOrigin),
                sound("monolithhurt"),
                SoundSource.NEUTRAL,
                0.5F,
                2.0F);
        } else {
            initializationRetry = 20;
            ThermalShockReforged.LOGGER.debug(
                "Monolith initialization insertion failed: caster={}, position={}",
                this.getUUID(),
                initialOrigin);
        }
    }

    @Override
    public void tick() {
        // Counters drop before super.tick, so the slow modifier and cooldown reflect this tick
        // when the AI runs.
        if (!level().isClientSide()) {
            if (cooldown > 0) {
                cooldown--;
            }
            if (slowTicks > 0) {
                slowTicks--;
            }
            if (initializationRetry > 0) {
                initializationRetry--;
            }
            synchronizeSlow();
        }
        super.tick();
        // Re-checked after super.tick because effects may change during it; an initialization
        // retry resumes once its countdown reaches 0.
        if (!level().isClientSide()) {
            synchronizeSlow();
            submitInitialization();
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // No conversion while dying, mid-conversion, already converted, or waiting out a failed
        // attempt.
        if (!(level() instanceof ServerLevel serverLevel)
                || !isAlive()
                || converting
                || converted
                || conversionRetry > 0) {
            return;
        }

        // A cube 180 blocks wide centred here, 90 each way; any live player whose box touches it
        // keeps the monolith awake.
        AABB playerRange = AABB.ofSize(position(), 180.0, 180.0, 180.0);
        if (serverLevel.players().stream()
                .anyMatch(player -> !player.isRemoved()
                    && player.getBoundingBox().intersects(playerRange))) {
            return;
        }

        // Blocks attacks and nested conversions until finally clears it, even if creating the
        // replacement throws.
        converting = true;
        try {
            DormantMonolithEntity replacement = MonolithContent.DORMANT.get()
                .create(serverLevel, EntitySpawnReason.MOB_SUMMONED);
            if (replacement == null) {
                conversionRetry = 20;
                return;
            }
            BlockPos position = blockPosition();
            // Placed at the centre of the current block with this yaw and zero pitch, body and
            // head turned to match, and no inherited motion.
            replacement.snapTo(
                position.getX() + 0.5,
                position.getY(),
                position.getZ() + 0.5,
                getYRot(),
                0.0F);
            replacement.yBodyRot = getYRot();
            replacement.yHeadRot = getYRot();
            replacement.setDeltaMovement(Vec3.ZERO);
            // Runs spawn finalization through NeoForge so listeners may cancel or remove the
            // replacement; those outcomes and a failed add are checked next.
            EventHooks.finalizeMobSpawn(
                replacement,
                serverLevel,
                serverLevel.getCurrentDifficultyAt(position),
                EntitySpawnReason.MOB_SUMMONED,
                null);
            if (replacement.isRemoved() || replacement.isSpawnCancelled() || !serverLevel.addFreshEntity(replacement)) {
                // The unused replacement is discarded and the attempt retried after 20 ticks,
                // while this monolith stays in place.
                replacement.discard();
                conversionRetry = 20;
                ThermalShockReforged.LOGGER.debug(
                    "Monolith sleep conversion rejected: source={}, position={}",
                    this.getUUID(),
                    position);
                return;
            }
            // Set before discard, so no further attack or conversion starts from this entity.
            converted = true;
            // The task can no longer look up this entity once it is discarded, so it gets the
            // final caster position now.
            if (activeAttack != null && serverLevel.getEntity(activeAttack) instanceof MonolithTaskEntity task) {
                task.captureCaster(this);
            }
            replacement.playAmbientSound();
            ThermalShockReforged.LOGGER.debug(
                "Monolith became dormant: source={}, replacement={}",
                this.getUUID(),
                replacement.getUUID());
            discard();
        } finally {
            converting = false;
        }
    }

    /**
     * Looks the sound up by id in the registry on each call; every sound hook here goes through
     * it.
     */
    static SoundEvent sound(String name) {
        return BuiltInRegistries.SOUND_EVENT.getValue(MonolithContent.id(name));
    }

    @Override
    public SoundEvent getAmbientSound() {
        return sound("monolithambient");
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return sound("monolithhurt");
    }

    @Override
    protected SoundEvent getDeathSound() {
        return sound("monolithdeath");
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // Uses stalkerstep at low volume whatever block is walked on.
        playSound(sound("stalkerstep"), 0.15F, 1.0F);
    }

    @Override
    public void die(DamageSource cause) {
        super.die(cause);
        // isDeadOrDying confirms that super.die really entered the dying state before the effect
        // is sent.
        if (isDeadOrDying() && !deathVisual && level() instanceof ServerLevel server) {
            deathVisual = true;
            BossDeathEffectEntity.submit(
                server,
                ManglerContent.HERALD_DEATH_EFFECT.get(),
                position(),
                getEyeHeight());
        }
    }

    @Override
    protected int deathDuration() {
        return 60;
    }

    @Override
    protected int animationTransitionTicks() {
        return 1;
    }

    @Override
    protected List<String> procedureAnimations() {
        // Must match the name passed to triggerProcedure and the triggerable animation registered
        // below.
        return List.of("attack");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No default animation (STOP); this controller plays only when the attack is triggered.
        AnimationController<MonolithEntity> attack = new LegacyAnimationController<>(
            this,
            "procedure",
            1,
            state -> PlayState.STOP)
            .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
        controllers.add(new LegacyAnimationController<>(this, "movement", 1, state -> {
            // Movement stands down while the attack plays, so the two controllers do not both
            // drive the model.
            if (attack.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // Walk wins whenever the mob is moving or limb swing is 0.15 or more either way, so a
            // dying monolith that still slides plays walk; death plays only once it is still.
            if (state.isMoving()
                    || state.getLimbSwingAmount() <= -0.15F
                    || state.getLimbSwingAmount() >= 0.15F) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            if (isDeadOrDying()) {
                return state.setAndContinue(RawAnimation.begin().thenPlay("death"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(attack);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput valueOutput) {
        super.addAdditionalSaveData(valueOutput);
        // Every key is written each save except the attack id, which is omitted until an attack is
        // committed.
        valueOutput.putInt("MonolithCooldown", cooldown);
        valueOutput.putInt("MonolithSlowTicks", slowTicks);
        valueOutput.putBoolean("MonolithInitialized", initialized);
        valueOutput.putBoolean("MonolithInitializationPending", initializationPending);
        valueOutput.putInt("MonolithInitializationRetry", initializationRetry);
        valueOutput.putBoolean("MonolithDeathVisual", deathVisual);
        valueOutput.putDouble("MonolithInitialX", initialOrigin.x);
        valueOutput.putDouble("MonolithInitialY", initialOrigin.y);
        valueOutput.putDouble("MonolithInitialZ", initialOrigin.z);
        if (activeAttack != null) {
            valueOutput.putString("MonolithActiveAttack", activeAttack.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput valueInput) {
        super.readAdditionalSaveData(valueInput);
        // Clamped to 0..72000 ticks; slowTicks and the retry count are clamped to their own
        // ceilings of 40 and 20.
        cooldown = Math.clamp(valueInput.getIntOr("MonolithCooldown", 0), 0, 72000);
        slowTicks = Math.clamp(valueInput.getIntOr("MonolithSlowTicks", 0), 0, 40);
        // A save lacking this key counts as already initialized, so loading it never queues an
        // initialization task.
        initialized = valueInput.read("MonolithInitialized", Codec.PASSTHROUGH).isEmpty()
            || valueInput.getBooleanOr("MonolithInitialized", false);
        initializationPending = valueInput.getBooleanOr("MonolithInitializationPending", false);
        initializationRetry = Math.clamp(
            valueInput.getIntOr("MonolithInitializationRetry", 0),
            0,
            20);
        deathVisual = valueInput.getBooleanOr("MonolithDeathVisual", false);
        initialOrigin = new Vec3(
            valueInput.getDoubleOr("MonolithInitialX", 0.0),
            valueInput.getDoubleOr("MonolithInitialY", 0.0),
            valueInput.getDoubleOr("MonolithInitialZ", 0.0));
        // A non-finite origin cancels any pending initialization instead of submitting a task at
        // that position.
        if (!Double.isFinite(initialOrigin.x)
                || !Double.isFinite(initialOrigin.y)
                || !Double.isFinite(initialOrigin.z)) {
            initializationPending = false;
        }
        activeAttack = valueInput.getString("MonolithActiveAttack")
            .map(UUID::fromString)
            .orElse(null);
        // Effects are already loaded by super here. A save with no MonolithSlowTicks key that
        // carries a hidden, ambient Slowness II of at most 40 ticks has it converted: with 25
        // ticks left, slowTicks becomes 25, the effect is removed, and synchronizeSlow applies
        // -0.30 instead.
        MobEffectInstance legacySlow = getEffect(MobEffects.SLOWNESS);
        if (valueInput.read("MonolithSlowTicks", Codec.PASSTHROUGH).isEmpty()
                && legacySlow != null
                && legacySlow.getAmplifier() == 1
                && legacySlow.getDuration() <= 40
                && legacySlow.isAmbient()
                && !legacySlow.isVisible()) {
            slowTicks = Math.max(slowTicks, Math.max(0, legacySlow.getDuration()));
            removeEffect(MobEffects.SLOWNESS);
        }
        synchronizeSlow();
    }
}
