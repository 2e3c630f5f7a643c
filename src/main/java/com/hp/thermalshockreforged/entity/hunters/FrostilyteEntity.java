/*
 * Implements a hostile mob whose melee hit becomes a delayed strike: startAttack records the
 * target's UUID and position, freezes the mob with a speed modifier and starts an 11-step
 * countdown that endTick advances in the server end-tick pass. tick and endTick share the
 * countdown, cooldown, movement lock and combat dimension fields, and both drop a pending strike
 * when the mob dies or its dimension changes. Combat state is saved, clamped on load and
 * rescheduled by onAddedToLevel. A synced texture string and two GeckoLib controllers drive the
 * look, with the triggered attack animation pausing the walk and idle loop.
 */
package com.hp.thermalshockreforged.entity.hunters;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class FrostilyteEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * Synced to clients; holds "frostilyte_a", "frostilyte_b" or "frostilyte_c", set in
     * finalizeSpawn or restored from save data.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(FrostilyteEntity.class, EntityDataSerializers.STRING);
    /**
     * Fixed id of the transient speed modifier, so hasModifier can detect it and syncMovementLock
     * never stacks it.
     */
    private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "frostilyte_movement_lock");
    /**
     * Damage type of the delayed strike; endTick looks it up in the server registry with
     * getOrThrow, so a missing entry throws.
     */
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage")
    );
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks before startAttack accepts another attack; set to 12, decremented in tick, zeroed by
     * clearCombat.
     */
    private int cooldown;
    /**
     * Ticks left during which movement speed is scaled to zero; 20 on attack start.
     */
    private int movementLock;
    /**
     * End-tick steps left before the strike; -1 means nothing pending, 0 or more means endTick
     * must keep being scheduled.
     */
    private int attackRemaining = -1;
    /**
     * Game time of the last startAttack; Long.MIN_VALUE never equals a real game time, so tick
     * never skips its decrements when no attack has started.
     */
    private long startedAt = Long.MIN_VALUE;
    /**
     * Kept as a UUID so the target is looked up again at strike time and can be saved.
     */
    private UUID pendingTarget;
    /**
     * Target position when the attack began; sounds play here, but hit range is measured from the
     * mob to the target's current position.
     */
    private Vec3 attackOrigin = Vec3.ZERO;
    /**
     * Dimension id where combat state was recorded; empty until the first server tick or
     * startAttack, and a mismatch clears pending combat.
     */
    private String combatDimension = "";

    public FrostilyteEntity(EntityType<? extends FrostilyteEntity> type, Level level) {
        super(type, level);
        xpReward = 8;
        // Together with removeWhenFarAway returning false, keeps the mob from despawning.
        setPersistenceRequired();
    }

    /**
     * Base stats given to the attribute event in HuntersContent; ATTACK_DAMAGE 4.0 feeds the
     * strike formula in endTick.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.MAX_HEALTH, 15.0)
                .add(Attributes.ARMOR, 1.2)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 8.0)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "frostilyte_a");
    }

    public String texture() { return entityData.get(TEXTURE); }

    public void setTexture(String value) { entityData.set(TEXTURE, value); }

    @Override
    protected void registerGoals() {
        // Only the attack check is overridden: the goal's own attack timer must be ready, the
        // target within 1.5 blocks (2.25 squared) and in sight. HuntersContent cancels this mob's
        // attack attempts and calls startAttack instead.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && distanceToSqr(target) <= 2.25 && getSensing().hasLineOfSight(target);
            }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
        targetSelector.addGoal(4, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.0));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        goalSelector.addGoal(7, new OpenDoorGoal(this, true));
    }

    /**
     * Ignored on clients, when dead, against itself, or while cooldown is above zero; scheduling
     * the end-tick task at the end starts the countdown right away.
     */
    void startAttack(LivingEntity target) {
        if (!(level() instanceof ServerLevel server) || !isAlive() || target == this || cooldown > 0) return;
        // Recorded so a dimension change before the strike cancels it in tick or endTick.
        combatDimension = level().dimension().identifier().toString();
        pendingTarget = target.getUUID();
        attackOrigin = target.position();
        // The strike lands once this countdown reaches zero in the server end-tick pass.
        attackRemaining = 11;
        cooldown = 12;
        movementLock = 20;
        startedAt = level().getGameTime();
        // Applies the lock now rather than waiting for the next tick's sync.
        syncMovementLock();
        triggerAnim("procedure", "attack");
        level().playSound(null, BlockPos.containing(attackOrigin), SoundEvents.STRAY_AMBIENT, SoundSource.HOSTILE, 1.0F, 3.0F);
        ServerEndTickTasks.schedule(server, getUUID());
    }

    /**
     * An ADD_MULTIPLIED_TOTAL of -1.0 scales the final speed by (1 - 1) = 0, so 0.2 becomes 0. The
     * hasModifier check keeps it from being added twice, and it is removed once the lock is zero
     * or below.
     */
    private void syncMovementLock() {
        AttributeInstance attribute = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0 && !attribute.hasModifier(MOVEMENT_LOCK)) {
            attribute.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (movementLock <= 0) {
            attribute.removeModifier(MOVEMENT_LOCK);
        }
    }

    /**
     * Drops any pending strike and releases the lock; attackOrigin and combatDimension are left as
     * they are.
     */
    private void clearCombat() {
        cooldown = 0;
        movementLock = 0;
        attackRemaining = -1;
        pendingTarget = null;
        syncMovementLock();
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Reschedules a countdown restored from save data once the entity is in a server level.
        if (attackRemaining >= 0 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        // Runs before super.tick so a dimension change or death clears combat before goals act
        // this tick; an empty combatDimension counts as not yet recorded.
        if (!level().isClientSide()) {
            String dimension = level().dimension().identifier().toString();
            if ((!combatDimension.isEmpty() && !combatDimension.equals(dimension)) || !isAlive()) clearCombat();
            combatDimension = dimension;
            syncMovementLock();
        }
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!isAlive()) { clearCombat(); return; }
        // Scheduled on every tick while a strike is pending, so the countdown keeps advancing
        // after startAttack's first schedule.
        if (attackRemaining >= 0) ServerEndTickTasks.schedule(server, getUUID());
        // Skips the decrements in the game tick startAttack ran, so the 12 and 20 values start
        // counting on the following tick.
        if (level().getGameTime() == startedAt) return;
        if (cooldown > 0) cooldown--;
        if (movementLock > 0) {
            movementLock--;
            syncMovementLock();
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        // Each call lowers the countdown by one: starting from 11, the strike fires on the
        // eleventh call, when the value reaches 0; a value loaded as 0 fires on the next call.
        if (attackRemaining < 0 || isRemoved()) return;
        if (!isAlive() || !combatDimension.equals(server.dimension().identifier().toString())) {
            clearCombat();
            return;
        }
        if (--attackRemaining > 0) {
            ServerEndTickTasks.schedule(server, getUUID());
            return;
        }
        // Countdown state is cleared before any target checks, so a strike that misses is not
        // retried.
        UUID targetId = pendingTarget;
        attackRemaining = -1;
        pendingTarget = null;
        ThermalShockReforged.LOGGER.debug(
                "Frostilyte strike at server end tick: entity={}, target={}, origin={}",
                getUUID(),
                targetId,
                attackOrigin
        );
        // The sweep sound plays at the recorded origin even when the target is gone or out of
        // reach.
        server.playSound(null, BlockPos.containing(attackOrigin), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.0F, 2.0F);
        // The target must still be in this level, alive, not the mob itself and within 1.5 blocks
        // of the mob's current position.
        if (!(targetId != null && server.getEntity(targetId) instanceof LivingEntity target)
                || !target.isAlive()
                || target == this
                || distanceTo(target) > 1.5F) return;
        // Example: ATTACK_DAMAGE 4.0 gives 6.0; against armor 5 that is 6.0 - 3.0 = 3.0, while
        // armor 10 or more yields 0 or less, which is clamped to 0.
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.5 - target.getArmorValue() * 0.6;
        if (!Double.isFinite(damage)) return;
        target.hurt(new DamageSource(server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE)), (float) Math.max(0.0, damage));
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Drowning damage is refused; every other source goes through the normal handling.
        return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Clears combat only when the death took effect.
        if (dead) clearCombat();
    }

    @Override public boolean removeWhenFarAway(double distance) { return false; }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // nextInt(3) gives 0 to 2, added to 'a', so each of the three suffixes is equally likely.
        setTexture("frostilyte_" + (char) ('a' + random.nextInt(3)));
        return result;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.STRAY_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.STRAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.STRAY_DEATH; }
    @Override protected void playStepSound(BlockPos pos, BlockState state) { playSound(SoundEvents.STRAY_STEP, 0.15F, 1.0F); }

    @Override
    public void aiStep() {
        super.aiStep();
        updateSwingTime();
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        output.putInt("AttackCooldown", cooldown);
        output.putInt("MovementLock", movementLock);
        output.putInt("AttackRemaining", attackRemaining);
        output.putString("CombatDimension", combatDimension);
        // Written only when present; on load a missing PendingTarget cancels the saved countdown.
        if (pendingTarget != null) output.putString("PendingTarget", pendingTarget.toString());
        output.putDouble("AttackX", attackOrigin.x);
        output.putDouble("AttackY", attackOrigin.y);
        output.putDouble("AttackZ", attackOrigin.z);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Texture is only overwritten when the key exists, so data without it keeps the synced
        // default "frostilyte_a".
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            setTexture(input.getStringOr("Texture", ""));
        }
        // Loaded counters are clamped to the ranges startAttack produces: cooldown 0 to 12, lock 0
        // to 20, countdown -1 to 11.
        cooldown = Math.max(0, Math.min(12, input.getIntOr("AttackCooldown", 0)));
        movementLock = Math.max(0, Math.min(20, input.getIntOr("MovementLock", 0)));
        pendingTarget = input.getString("PendingTarget").map(UUID::fromString).orElse(null);
        // A pending strike is only resumed when both a target and a saved countdown exist.
        attackRemaining = pendingTarget != null
                && input.read("AttackRemaining", Codec.PASSTHROUGH).isPresent()
                ? Math.max(-1, Math.min(11, input.getIntOr("AttackRemaining", 0)))
                : -1;
        attackOrigin = new Vec3(
                input.getDoubleOr("AttackX", 0.0),
                input.getDoubleOr("AttackY", 0.0),
                input.getDoubleOr("AttackZ", 0.0)
        );
        // A non-finite origin drops the pending strike.
        if (!Double.isFinite(attackOrigin.x) || !Double.isFinite(attackOrigin.y) || !Double.isFinite(attackOrigin.z)) {
            pendingTarget = null;
            attackRemaining = -1;
        }
        combatDimension = input.getStringOr("CombatDimension", "");
        // Reset so tick does not skip its decrements on its first run after loading.
        startedAt = Long.MIN_VALUE;
        // Reapplies or removes the speed modifier on the server to match the loaded lock.
        if (!level().isClientSide()) syncMovementLock();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Has no looping animation of its own; it only plays the "attack" animation triggered from
        // startAttack.
        AnimationController<FrostilyteEntity> procedure = new LegacyAnimationController<FrostilyteEntity>(
                this,
                "procedure",
                4,
                state -> PlayState.STOP
        ).triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
        // Stops while the triggered attack plays; otherwise loops "idle" when the mob is not
        // moving and limb swing is under 0.15, else "walk".
        controllers.add(new LegacyAnimationController<FrostilyteEntity>(this, "movement", 4, state ->
                procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "idle" : "walk"))));
        controllers.add(procedure);
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
