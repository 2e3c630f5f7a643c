/*
 * Defines a hovering hostile mob that attacks by summoning a zap warning entity at the target's
 * position instead of striking directly. Its health and damage come from the combat config,
 * applied on the server at construction, on level join and after loading. Movement is a pulse
 * cycle: baseTick flags a pending drift and queues the entity by UUID with ServerEndTickTasks, and
 * endTick then throws it in a random direction and starts a 40-tick cooldown, during which a
 * transient speed modifier slows it. Death takes 20 ticks, and experience is held until the body
 * is removed.
 */
package com.hp.thermalshockreforged.entity;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class ForecastEntity extends Monster implements GeoEntity, ServerEndTickTask {
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(ForecastEntity.class, EntityDataSerializers.STRING);
    /**
     * Key of the transient movement-speed modifier that updateDriftSpeed adds and removes; a
     * single key keeps at most one copy on the attribute.
     */
    private static final Identifier DRIFT_SPEED = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "forecast_drift_speed");
    /**
     * Parsed once at class load; a parse failure aborts class initialisation instead of surfacing
     * later in tick.
     */
    private static final EntitySelector NEAREST_PLAYER = nearestSelector();
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks until the next drift pulse can be flagged. endTick sets it to 40, baseTick counts it
     * down, and loading clamps it to 0..40.
     */
    private int driftCooldown;
    /**
     * Set when a random push is owed and consumed by endTick; it is saved, so a push owed at
     * unload still happens after reload.
     */
    private boolean driftMovePending;
    /**
     * Set by endTick after a push, so that the next endTick call starts the cooldown and the speed
     * modifier.
     */
    private boolean driftSlowPending;
    /**
     * Ticks until doHurtTarget may fire again; it is refilled from the configured cooldown.
     */
    private int attackCooldown;
    private boolean spawnInitialized;
    /**
     * Experience owed from dropExperience and paid in tickDeath once the body is removed; the
     * attacker is kept as a UUID and looked up again at that point.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public ForecastEntity(final EntityType<? extends ForecastEntity> type, final Level level) {
        super(type, level);
        this.xpReward = 8;
        this.setNoGravity(true);
        // Passing true fills health to the new maximum, so a fresh Forecast starts at full
        // configured health; on the client, or before the config loads, the defaults from
        // createAttributes stay.
        this.applyConfiguredAttributes(true);
    }

    private void applyConfiguredAttributes(final boolean initial) {
        if (!(this.level() instanceof ServerLevel) || !CombatConfig.SPEC.isLoaded()) { return; }
        // Health is captured before the maximum changes so that a reload can clamp it. For
        // example, 30 health stays 30 under a configured maximum of 40 but drops to 20 under a
        // maximum of 20.
        final float health = this.getHealth();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.FORECAST_HEALTH.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.FORECAST_DAMAGE.get());
        this.setHealth(initial ? this.getMaxHealth() : Math.min(health, this.getMaxHealth()));
        ThermalShockReforged.LOGGER.debug("Configured Forecast entity={} initial={} health={} maxHealth={} attackDamage={}", this.getUUID(), initial, this.getHealth(), this.getMaxHealth(), this.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public static void join(final EntityJoinLevelEvent event) {
        // Reapplies the config on every join without refilling health, so a changed config reaches
        // Forecasts that already exist.
        if (event.getEntity() instanceof ForecastEntity forecast) { forecast.applyConfiguredAttributes(false); }
    }

    /**
     * Cancels any attack attempt whose source entity is a Forecast and runs the zap attack
     * instead, with the event's entity as the target, so a Forecast never lands the ordinary hit.
     */
    public static void attack(final AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof ForecastEntity forecast) {
            event.setCanceled(true);
            if (forecast.level() instanceof ServerLevel forecastLevel) { forecast.doHurtTarget(forecastLevel, event.getEntity()); }
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 36.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.ATTACK_DAMAGE, 10.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "forecast");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(final String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(final String animation) {
        // Filters out two placeholder names so they never reach the controller's trigger call.
        if (!"empty".equals(animation) && !"undefined".equals(animation)) { this.triggerAnim("procedure", animation); }
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Widens attack reach: the goal may fire when the target is within 10 blocks (100
        // squared), not only at melee distance, because the hit is a summoned zap.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override protected boolean canPerformAttack(final LivingEntity target) {
                return this.isTimeToAttack() && ForecastEntity.this.distanceToSqr(target) <= 100.0D;
            }
        });
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean doHurtTarget(final ServerLevel level, final Entity target) {
        // Refuses on the client, when dead, against itself, during cooldown, or when the target is
        // dead or in another level; a refusal spends no cooldown.
        if (!(this.level() instanceof ServerLevel server) || !this.isAlive() || target == this || this.attackCooldown > 0 || !target.isAlive() || target.level() != this.level()) { return false; }
        // The cooldown is spent before the spawn, and true is returned even when the zap spawn is
        // rejected, so a failed spawn still uses up the attack.
        this.attackCooldown = CombatConfig.FORECAST_COOLDOWN.get();
        this.setAnimation("attack2");
        server.playSound(null, target.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 1.0F, 3.0F);
        final ZapWarningEntity zap = ModEntities.ZAP.get().spawn(server, target.blockPosition(), EntitySpawnReason.MOB_SUMMONED);
        if (zap != null) {
            // Hands the zap this caster and the configured multiplier; a random yaw varies its
            // orientation.
            zap.arm(this, CombatConfig.FORECAST_ZAP_MULTIPLIER.get());
            zap.setYRot(this.random.nextFloat() * 360.0F);
        } else {
            ThermalShockReforged.LOGGER.debug("Forecast zap spawn rejected: caster={}, target={}", this.getUUID(), target.getUUID());
        }
        return true;
    }

    @Override public void baseTick() {
        super.baseTick();
        if (this.level().isClientSide()) { return; }
        // Both counters count down only on the server, once per base tick.
        if (this.attackCooldown > 0) { this.attackCooldown--; }
        if (this.driftCooldown > 0) { this.driftCooldown--; }
        // Slowness blocks new pulses. While the cooldown is 0 and the Forecast is not slowed, this
        // flag is set again each tick until endTick consumes it.
        if (this.isAlive() && this.driftCooldown == 0 && !this.hasEffect(MobEffects.SLOWNESS)) { this.driftMovePending = true; }
        this.updateDriftSpeed();
        // Queues this entity by UUID with ServerEndTickTasks, so the push and the slowdown happen
        // in endTick rather than inside this tick.
        if ((this.driftMovePending || this.driftSlowPending) && this.level() instanceof ServerLevel server) { ServerEndTickTasks.schedule(server, this.getUUID()); }
    }

    @Override public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server) || !this.isAlive()) { return; }
        // A cheap box test comes first: the selector query below runs only when some player is
        // within 5 blocks on each axis.
        if (server.getEntitiesOfClass(Player.class, AABB.ofSize(this.position(), 10.0D, 10.0D, 10.0D), player -> true).isEmpty()) { return; }
        try {
            // Resolves @p from the entity's own command source, so nearness is measured from the
            // Forecast; raising the source to gamemaster permission lets the selector pass its
            // permission check.
            final List<ServerPlayer> players = NEAREST_PLAYER.findPlayers(this.createCommandSourceStackForNameResolution(server).withPermission(LevelBasedPermissionSet.GAMEMASTER));
            if (!players.isEmpty()) {
                // Faces the nearest player's feet and turns the body to the same yaw, so the
                // model's body does not lag behind its head.
                this.lookAt(EntityAnchorArgument.Anchor.FEET, players.getFirst().position());
                this.setYBodyRot(this.getYRot());
            }
        } catch (final CommandSyntaxException failure) { ThermalShockReforged.LOGGER.debug("Forecast nearest-player query failed: uuid={}", this.getUUID(), failure); }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Pending flags restored from a save are queued again as soon as the entity joins a level,
        // instead of waiting for the next baseTick to do it.
        if ((this.driftMovePending || this.driftSlowPending) && this.level() instanceof ServerLevel server) { ServerEndTickTasks.schedule(server, this.getUUID()); }
    }

    @Override public void endTick(final ServerLevel server) {
        // A removed or dead Forecast clears both pending steps, so no push is applied after death.
        if (this.isRemoved() || !this.isAlive()) { this.driftMovePending = false; this.driftSlowPending = false; return; }
        // This check runs before the move check, so the slow step that a push sets below waits for
        // the rescheduled call instead of following in this one.
        if (this.driftSlowPending) { this.driftCooldown = 40; this.driftSlowPending = false; this.updateDriftSpeed(); }
        if (this.driftMovePending) {
            this.driftMovePending = false;
            // The random velocity has x and z each in [-1, 1) and y in [-0.2, 0.2), so the push is
            // mostly horizontal.
            this.setDeltaMovement(new Vec3(this.random.nextDouble() * 2.0D - 1.0D, this.random.nextDouble() * 0.4D - 0.2D, this.random.nextDouble() * 2.0D - 1.0D));
            // Marks the velocity as changed so that the server sends the new motion to clients.
            this.hurtMarked = true;
            this.driftSlowPending = true;
            ThermalShockReforged.LOGGER.debug("Forecast drift pulse: entity={}, slowPending={}", this.getUUID(), this.driftSlowPending);
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    private static EntitySelector nearestSelector() {
        // The true flag lets the parser accept selector syntax such as @p.
        try { return new EntitySelectorParser(new StringReader("@p"), true).parse(); }
        catch (final CommandSyntaxException failure) { throw new ExceptionInInitializerError(failure); }
    }

    private void updateDriftSpeed() {
        final AttributeInstance attribute = this.getAttribute(Attributes.MOVEMENT_SPEED);
        final MobEffectInstance actual = this.getEffect(MobEffects.SLOWNESS);
        // Mirrors the Slowness reduction of 15% per level: amplifier 0 gives 0.85, amplifier 1
        // gives 0.7, and no effect gives 1.
        final double factor = actual == null ? 1.0D : 1.0D - 0.15F * (actual.getAmplifier() + 1);
        // During the cooldown the modifier aims at a net 0.55 of base speed. Unslowed, 0.55/1 - 1
        // = -0.45; with amplifier 0, 0.55/0.85 - 1 ≈ -0.35, and 0.85 × 0.65 ≈ 0.55. When Slowness
        // already gives a factor of 0.55 or less, as amplifier 3 does with 0.4, no modifier is
        // added.
        final double amount = this.driftCooldown > 0 && factor > 0.55F ? (0.55F / factor) - 1.0D : 0.0D;
        final AttributeModifier previous = attribute.getModifier(DRIFT_SPEED);
        // Returns early when the modifier already has this amount, so the call made every tick
        // does not keep replacing it.
        if (previous != null && previous.amount() == amount) { return; }
        if (previous != null) { attribute.removeModifier(DRIFT_SPEED); }
        // The modifier is transient, so it is not saved; readAdditionalSaveData recomputes it
        // after a load.
        if (amount != 0.0D) { attribute.addTransientModifier(new AttributeModifier(DRIFT_SPEED, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)); }
    }

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
        // Fall and lightning damage are ignored; every other source takes the normal path.
        return !source.is(DamageTypes.FALL) && !source.is(DamageTypes.LIGHTNING_BOLT) && super.hurtServer(level, source, amount);
    }

    @Override protected SoundEvent getHurtSound(final DamageSource source) { return SoundEvents.GENERIC_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

    @Override
    public SpawnGroupData finalizeSpawn(final ServerLevelAccessor level, final DifficultyInstance difficulty, final EntitySpawnReason reason, final SpawnGroupData data) {
        final SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // Done once per entity: it lifts the Forecast one block and keeps gravity off. The saved
        // flag stops a second lift if finalizeSpawn runs again.
        if (!this.spawnInitialized) { this.spawnInitialized = true; this.setNoGravity(true); this.setPos(this.getX(), this.getY() + 1.0D, this.getZ()); }
        return result;
    }

    @Override
    protected void dropExperience(final ServerLevel level, final Entity attacker) {
        // Defers the drop by only recording that experience is owed and by whom, keeping the
        // attacker's UUID rather than the entity.
        this.experiencePending = true;
        this.experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Counts 20 death ticks, then removes the body and only afterwards pays experience; an
        // attacker no longer loaded resolves to null and is passed on as null.
        if (++this.deathTime < 20 || this.isRemoved()) { return; }
        this.remove(Entity.RemovalReason.KILLED);
        if (!this.experiencePending || !(this.level() instanceof ServerLevel server)) { return; }
        this.experiencePending = false;
        super.dropExperience(server, this.experienceAttacker == null ? null : server.getEntity(this.experienceAttacker));
    }

    @Override
    public void addAdditionalSaveData(final ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
        output.putInt("ZapCooldown", this.attackCooldown);
        output.putInt("DriftCooldown", this.driftCooldown);
        output.putBoolean("DriftMovePending", this.driftMovePending);
        output.putBoolean("DriftSlowPending", this.driftSlowPending);
        output.putBoolean("ForecastSpawnInitialized", this.spawnInitialized);
        output.putBoolean("ForecastExperiencePending", this.experiencePending);
        if (this.experienceAttacker != null) { output.putString("ForecastExperienceAttacker", this.experienceAttacker.toString()); }
    }

    @Override
    public void readAdditionalSaveData(final ValueInput input) {
        super.readAdditionalSaveData(input);
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) { this.setTexture(input.getStringOr("Texture", "")); }
        // Loaded cooldowns are clamped: the zap cooldown to 0..72000 ticks and the drift cooldown
        // to 0..40, the value endTick sets.
        this.attackCooldown = Math.clamp(input.getIntOr("ZapCooldown", 0), 0, 72000);
        this.driftCooldown = Math.clamp(input.getIntOr("DriftCooldown", 0), 0, 40);
        this.driftMovePending = input.getBooleanOr("DriftMovePending", false);
        this.driftSlowPending = input.getBooleanOr("DriftSlowPending", false);
        this.spawnInitialized = input.getBooleanOr("ForecastSpawnInitialized", false);
        this.experiencePending = input.getBooleanOr("ForecastExperiencePending", false);
        // A save with no attacker entry leaves the UUID null.
        this.experienceAttacker = input.getString("ForecastExperienceAttacker").map(UUID::fromString).orElse(null);
        // Keeps the loaded health, clamped to the configured maximum.
        this.applyConfiguredAttributes(false);
        if (!this.level().isClientSide()) { this.updateDriftSpeed(); }
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // Built first so that the movement lambda below can ask it whether a triggered clip is
        // playing.
        final AnimationController<ForecastEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
                .triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2"));
        // The idle loop stops while any triggered clip plays, so the idle loop does not run
        // alongside attack animations.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.animations; }
}
