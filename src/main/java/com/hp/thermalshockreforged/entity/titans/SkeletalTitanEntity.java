/*
 * Implements one monster class that serves all three titan tiers, with the tier picked by a Kind
 * value fixed at construction. Attack attempts come from outside: beginAttack hands a swing to
 * TitanSwingEntity. It then starts a cooldown and a 20-tick movement lock that zeroes speed
 * through a transient modifier, and baseTick counts both down on the server. Registered default
 * attributes from createAttributes are later overwritten by per-kind TitanCombatConfig values once
 * that config is loaded, retried at construction, on joining a level and after loading. On its
 * first spawn a base-tier titan may swap itself for the mantle or frost tier.
 */
package com.hp.thermalshockreforged.entity.titans;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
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
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/** Behavior for the three Skeletal Titan tiers. */
public final class SkeletalTitanEntity extends AnimatedMonsterEntity {

    /**
     * Registry key of the block under a spawning base titan that makes finalizeSpawn pick the
     * mantle tier.
     */
    private static final Identifier MANTLESTONE = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "mantlestone");

    private static final int PROCEDURES = 3;

    /**
     * Each constant carries its registry id, used for entity and spawn egg names, the texture name
     * passed to the superclass, and a default movement speed. Its ordinal indexes every
     * TitanCombatConfig array, so reordering constants changes which config entry each tier reads.
     */
    public enum Kind {
        SKELETITAN("skeletitan", "skeletitan", 0.2),
        FROST("frost_titan", "frost_titan", 0.25),
        MANTLE("mantletitan", "mantletitannoglow", 0.2);

        private final String id;
        private final String texture;
        private final double speed;

        Kind(String id, String texture, double speed) {
            this.id = id;
            this.texture = texture;
            this.speed = speed;
        }

        public String id() {
            return id;
        }

        public double speed() {
            return this.speed;
        }
    }

    /**
     * Fixed modifier id, so syncMovementLock can test for the modifier before adding it and can
     * remove it later by the same id.
     */
    private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "titan_movement_lock");

    private final Kind kind;
    /**
     * Set once config values are applied, so they are not reapplied over later changes.
     */
    private boolean attributesApplied;
    /**
     * Tells applyConfiguredAttributes to keep stored health instead of refilling to the new
     * maximum.
     */
    private boolean loadedFromSave;
    /**
     * Saved with the entity, so the tier-swap roll happens at most once per entity.
     */
    private boolean spawnVariantChecked;
    /**
     * Ticks left before beginAttack accepts another attack.
     */
    private int cooldown;
    /**
     * Ticks left of the speed lock. While it is above zero the speed modifier should be present.
     */
    private int movementLock;

    public SkeletalTitanEntity(EntityType<? extends SkeletalTitanEntity> type, Level world, Kind kind) {
        super(type, world, kind.texture, PROCEDURES);
        this.kind = kind;
        // Recomputes the bounding box so the 1.6 scale below applies from creation.
        refreshDimensions();
        // Does nothing on the client or before the config is loaded. onAddedToLevel retries it.
        applyConfiguredAttributes();
    }

    public Kind kind() {
        return kind;
    }

    /**
     * Scales the registered 1 by 2.5 box to 1.6 by 4.0 blocks.
     */
    @Override protected EntityDimensions getDefaultDimensions(Pose pose) {
        return super.getDefaultDimensions(pose).scale(1.6F);
    }

    @Override protected void registerGoals() {
        super.registerGoals();
        // Replaces the goal's reach check with this class's fixed 4-block range, while still
        // waiting for the goal's own attack timer.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && SkeletalTitanEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        this.targetSelector.addGoal(2, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
    }

    /**
     * Compares squared distance with 16, a 4-block radius between positions. A target 3 blocks
     * away and 3 blocks up gives 18, so it is out of range.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return distanceToSqr(target) <= 16.0;
    }

    /**
     * Bails out on the client, for dead or self targets, across levels, or during cooldown. The
     * cooldown, lock, animation and sound are committed only after submit succeeds, so a failed
     * scheduling leaves the titan free to try again.
     */
    public void beginAttack(LivingEntity victim) {
        if (!(level() instanceof ServerLevel world) || !isAlive() || !victim.isAlive() || victim == this || victim.level() != level() || cooldown > 0) return;
        if (!TitanSwingEntity.submit(world, this, victim)) {
            ThermalShockReforged.LOGGER.warn("Titan swing scheduling failed: caster={}, target={}", getUUID(), victim.getUUID());
            return;
        }

        // Per-tier cooldown length from config, counted down in baseTick.
        cooldown = TitanCombatConfig.COOLDOWN[kind.ordinal()].get();
        // Locks movement for 20 ticks. The modifier goes on now and comes off when baseTick brings
        // the count to zero.
        movementLock = 20;
        syncMovementLock();
        triggerProcedure("bigswing1");
        world.playSound(null, victim.blockPosition(), SoundEvents.WITHER_SKELETON_AMBIENT, SoundSource.HOSTILE, 1F, -3F);
    }

    /**
     * Runs on the server only. ADD_MULTIPLIED_TOTAL with -1 multiplies final speed by 1 + (-1) =
     * 0, so a 0.2 speed becomes 0. The hasModifier check keeps the same id from being added twice.
     */
    private void syncMovementLock() {
        if (level().isClientSide()) return;
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0) {
            if (!speed.hasModifier(MOVEMENT_LOCK)) speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else speed.removeModifier(MOVEMENT_LOCK);
    }

    /**
     * The "procedure" controller plays nothing by itself, since its predicate stops, and only runs
     * clips triggered by name. The "movement" controller picks a looping clip each frame and
     * defers while a triggered clip runs.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        LegacyAnimationController<SkeletalTitanEntity> procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        for (String clip : new String[]{"idle", "bigswing1", "bigswing2", "hurt", "walk", "walk2"}) procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));

        controllers.add(new LegacyAnimationController<>(this, "movement", 0, state -> {
            // Stopping here leaves the triggered clip in control until it ends.
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            // Counts limb swing of 0.15 or more either way as moving, so the walk loop also covers
            // knockback or sliding.
            boolean moving = state.isMoving() || state.getLimbSwingAmount() <= -0.15F || state.getLimbSwingAmount() >= 0.15F;
            if (moving && !isAggressive()) return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            // Checked only after the non-aggressive walk case, so that case takes precedence over
            // the death clip.
            if (isDeadOrDying()) return state.setAndContinue(RawAnimation.begin().thenPlay("death"));
            // The aggressive walk needs isMoving; limb swing alone falls through to idle.
            if (isAggressive() && state.isMoving()) return state.setAndContinue(RawAnimation.begin().thenLoop("walk2"));
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    /**
     * The same six clip names registered as triggerable in registerControllers.
     */
    @Override protected List<String> procedureAnimations() {
        return List.of("idle", "bigswing1", "bigswing2", "hurt", "walk", "walk2");
    }

    /**
     * Acts only for the base tier, once per entity, on a real ServerLevel. The replacement is
     * placed at the block centre, finalized as MOB_SUMMONED, then given this entity's rotation
     * before joining. This entity is discarded only after the replacement joins, and otherwise the
     * replacement is dropped. Whatever happens, this entity's own spawn data is returned.
     */
    @Override public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor world,
            DifficultyInstance difficulty,
            EntitySpawnReason reason,
            SpawnGroupData data
    ) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, data);
        if (kind != Kind.SKELETITAN || spawnVariantChecked || !(world instanceof ServerLevel server)) return result;
        spawnVariantChecked = true;

        // BlockPos.containing floors the coordinates, so feet at y 64.0 test the block at y 63.
        boolean mantle = BuiltInRegistries.BLOCK.getKey(world.getBlockState(
                BlockPos.containing(getX(), getY() - 1.0, getZ())
        ).getBlock()).equals(MANTLESTONE);
        EntityType<SkeletalTitanEntity> variant = mantle
                ? TitanContent.MANTLETITAN.get()
                : random.nextDouble() < 0.12 ? TitanContent.FROST_TITAN.get() : null;
        if (variant == null) return result;

        SkeletalTitanEntity replacement = variant.create(server, reason);
        if (replacement == null) return result;

        BlockPos pos = blockPosition();
        // This random yaw only lasts through finalization. The rotations are overwritten from this
        // entity afterwards.
        replacement.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                server.getRandom().nextFloat() * 360F, 0F);
        replacement.yHeadRot = replacement.getYRot();
        replacement.yBodyRot = replacement.getYRot();
        EventHooks.finalizeMobSpawn(
                replacement, server, server.getCurrentDifficultyAt(pos), EntitySpawnReason.MOB_SUMMONED, null);

        // A spawn listener may cancel or remove the replacement during finalization. It is then
        // thrown away and this titan is kept.
        if (replacement.isSpawnCancelled() || replacement.isRemoved()) {
            replacement.discard();
            ThermalShockReforged.LOGGER.debug("Skeletitan variant initialization rejected: source={}, type={}",
                    getUUID(), BuiltInRegistries.ENTITY_TYPE.getKey(variant));
            return result;
        }

        replacement.playAmbientSound();
        replacement.setYRot(getYRot());
        replacement.setXRot(getXRot());
        replacement.setYBodyRot(getYRot());
        replacement.setYHeadRot(getYRot());
        // Clears any motion picked up during finalization, so the replacement starts at rest.
        replacement.setDeltaMovement(Vec3.ZERO);
        // addFreshEntity can refuse the entity. This titan is discarded only once the replacement
        // is actually in the world.
        if (server.addFreshEntity(replacement)) {
            ThermalShockReforged.LOGGER.debug("Skeletitan variant committed: source={}, replacement={}, type={}",
                    getUUID(), replacement.getUUID(), BuiltInRegistries.ENTITY_TYPE.getKey(variant));
            discard();
        } else {
            replacement.discard();
            ThermalShockReforged.LOGGER.debug("Skeletitan variant join rejected: source={}, type={}",
                    getUUID(), BuiltInRegistries.ENTITY_TYPE.getKey(variant));
        }
        return result;
    }

    /**
     * The counters run on the server only and stop at zero. The modifier is removed only on the
     * tick the lock drops from 1 to 0.
     */
    @Override public void baseTick() {
        super.baseTick();
        if (!level().isClientSide()) {
            if (cooldown > 0) cooldown--;
            if (movementLock > 0 && --movementLock == 0) syncMovementLock();
        }
        // Refreshed each tick with a 10-tick duration and hidden particles, so Speed III and the
        // grace effect hold while submerged and lapse about 10 ticks after leaving water.
        if (!level().isClientSide() && kind == Kind.FROST && isUnderWater()) {
            addEffect(new MobEffectInstance(MobEffects.SPEED, 10, 2, false, false));
            addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 10, 2, false, false));
        }
    }

    /**
     * The frost tier returns false for drowning damage without reaching super, so it takes no
     * damage.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return (kind != Kind.FROST || !source.is(DamageTypes.DROWN)) && super.hurtServer(level, source, amount);
    }

    @Override protected SoundEvent getAmbientSound() {
        return SoundEvents.SKELETON_AMBIENT;
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) {
        // Looked up by id on each call rather than cached.
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "bone_hit"));
    }

    @Override protected SoundEvent getDeathSound() {
        return SoundEvents.SKELETON_DEATH;
    }

    @Override protected void playStepSound(BlockPos pos, BlockState state) {
        // Same quiet step sound on every block.
        playSound(SoundEvents.SKELETON_STEP, 0.15F, 1F);
    }

    /**
     * Overwrites seven base values with the per-tier config entries. Step height is left at its
     * default. New entities start at the new maximum health, while loaded ones keep their saved
     * health capped to it: saved 50 with a configured maximum of 40 gives 40.
     */
    private void applyConfiguredAttributes() {
        if (level().isClientSide() || attributesApplied || !TitanCombatConfig.SPEC.isLoaded()) return;
        int index = kind.ordinal();
        float previousHealth = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(TitanCombatConfig.HEALTH[index].get());
        getAttribute(Attributes.ARMOR).setBaseValue(TitanCombatConfig.ARMOR[index].get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(TitanCombatConfig.DAMAGE[index].get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(TitanCombatConfig.SPEED[index].get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(TitanCombatConfig.FOLLOW_RANGE[index].get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(TitanCombatConfig.RESISTANCE[index].get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(TitanCombatConfig.KNOCKBACK[index].get());
        setHealth(loadedFromSave ? Math.min(previousHealth, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // Covers entities built before the config loaded, and puts back the speed modifier for a
        // restored lock.
        applyConfiguredAttributes();
        syncMovementLock();
    }

    /**
     * Persists the once-only tier flag and both counters, so a reload does not re-roll the tier or
     * reset an attack in progress.
     */
    @Override public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("TitanSpawnVariantChecked", spawnVariantChecked);
        output.putInt("TitanCooldown", cooldown);
        output.putInt("TitanMovementLock", movementLock);
    }

    @Override public void readAdditionalSaveData(ValueInput input) {
        // Set first, so the reapplication below keeps the loaded health instead of filling to
        // maximum.
        loadedFromSave = true;
        super.readAdditionalSaveData(input);
        spawnVariantChecked = input.getBooleanOr("TitanSpawnVariantChecked", false);
        // Cleared so current config values replace whatever attribute bases were loaded.
        attributesApplied = false;
        applyConfiguredAttributes();
        // Clamps stored counters into range: a saved lock of 35 becomes 20, and a negative
        // cooldown becomes 0.
        cooldown = java.lang.Math.clamp(input.getIntOr("TitanCooldown", 0), 0, 72000);
        movementLock = java.lang.Math.clamp(input.getIntOr("TitanMovementLock", 0), 0, 20);
        syncMovementLock();
    }

    /**
     * Registered defaults. Only movement speed differs by tier, and applyConfiguredAttributes
     * overwrites every value except step height once the config is loaded.
     */
    public static AttributeSupplier.Builder createAttributes(Kind kind) {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 32.0).add(Attributes.ARMOR, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0).add(Attributes.MOVEMENT_SPEED, kind.speed())
                .add(Attributes.FOLLOW_RANGE, 32.0).add(Attributes.KNOCKBACK_RESISTANCE, 0.2)
                .add(Attributes.ATTACK_KNOCKBACK, 0.5).add(Attributes.STEP_HEIGHT, 0.6);
    }
}
