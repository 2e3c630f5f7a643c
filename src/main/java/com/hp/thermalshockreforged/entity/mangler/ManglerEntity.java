/*
 * A flying, gravity-free monster that never deals melee damage itself: each melee hit or attack
 * attempt becomes boost, a lunge that grants a short damaging aura and starts an attack cooldown.
 * Being hit plays a stun and applies slowness. It also resets the cooldown to 60 ticks and arms a
 * bit in stunSchedule, which endTick shifts once per call to decide when the stun animation stops.
 * Cooldown and stun are tied to the dimension where combat began and are wiped in another. Synced
 * flags let the client draw cooldown particles, and all of this state survives reloads.
 */
package com.hp.thermalshockreforged.entity.mangler;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.ArrayList;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ManglerEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * TEXTURE names the skin as a string. COOLDOWN_VISIBLE and COOLDOWN_AMBIENT are synced so the
     * client can draw cooldown particles in tickEffects without knowing attackCooldown.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ManglerEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> COOLDOWN_VISIBLE = SynchedEntityData.defineId(ManglerEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> COOLDOWN_AMBIENT = SynchedEntityData.defineId(ManglerEntity.class, EntityDataSerializers.BOOLEAN);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Server-side ticks left before boost may fire again.
     */
    private int attackCooldown;
    /**
     * Bit n set means a stun ends on the (n+1)th endTick call from now. hurtServer sets bit 59,
     * and only bits 0 to 59 are kept on reload.
     */
    private long stunSchedule;
    /**
     * True while the last animation requested was the stun; it is saved so the stun can be
     * replayed after loading.
     */
    private boolean stunnedAnimation;
    /**
     * Set on load so the first server tick replays the stun, because the triggered animation
     * itself is not restored.
     */
    private boolean resumeStun;
    /**
     * Dimension id at the last boost or hit. Empty means no combat yet, which disables the
     * dimension-change reset.
     */
    private String combatDimension = "";

    /**
     * Summoned manglers give no experience. FlyingMoveControl, with a turn limit of 10 and
     * hovering on, pairs with the flying navigation and the forced no-gravity below.
     */
    public ManglerEntity(EntityType<? extends ManglerEntity> type, Level level) {
        super(type, level);
        this.xpReward = this instanceof SummonedManglerEntity ? 0 : 6;
        this.moveControl = new FlyingMoveControl(this, 10, true);
    }

    /**
     * The summoned variant differs only in max health, 7 instead of 9. Both share the 1.0 attack
     * damage that boost scales into aura strength.
     */
    public static AttributeSupplier.Builder createAttributes(boolean summoned) {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, summoned ? 7.0 : 9.0)
                .add(Attributes.ARMOR, 1.5).add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 32.0).add(Attributes.FLYING_SPEED, 0.3)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    /**
     * The default skin depends on the subclass; readAdditionalSaveData overwrites it only when a
     * saved Texture exists.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(TEXTURE, this instanceof SummonedManglerEntity ? "summoned_mangler" : "mangler25");
        builder.define(COOLDOWN_VISIBLE, false); builder.define(COOLDOWN_AMBIENT, false);
    }

    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String value) { entityData.set(TEXTURE, value); }
    /**
     * Routes every animation change through the procedure controller. "empty" stops the triggered
     * animation, and any other name triggers it. stunnedAnimation records whether the stun is what
     * is now playing.
     */
    public void setAnimation(String value) {
        stunnedAnimation = value.equals("stunned");
        if (value.equals("empty")) stopTriggeredAnim("procedure", null);
        else triggerAnim("procedure", value);
    }
    @Override protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }

    /**
     * Targets are players, or whatever hurt it. Wandering picks random points anywhere in a
     * 32-block cube around it, vertical offsets included, since it flies.
     */
    @Override
    protected void registerGoals() {
        // Attack timing uses the goal's own timer plus the 10-block reach below instead of
        // vanilla's bounding-box reach, and the resulting hit lands in doHurtTarget.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) { return this.isTimeToAttack() && ManglerEntity.this.isWithinMeleeAttackRange(target); }
        });
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8, 20) {
            @Override protected Vec3 getPosition() {
                return ManglerEntity.this.position().add((random.nextFloat() * 2 - 1) * 16, (random.nextFloat() * 2 - 1) * 16, (random.nextFloat() * 2 - 1) * 16);
            }
        });
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(5, new HurtByTargetGoal(this));
    }

    /**
     * Squared distance, so 100 allows up to 10 blocks between positions.
     */
    @Override public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= 100.0; }
    /**
     * Turns a melee hit into boost and reports that no damage was dealt.
     */
    @Override public boolean doHurtTarget(ServerLevel level, Entity target) { if (target instanceof LivingEntity living) boost(living); return false; }

    /**
     * Does nothing on the client, while dead, during cooldown, or when the target is dead or in
     * another level. It faces the target, lunges at twice the horizontal look vector with a fixed
     * downward push, and sets hurtMarked so clients receive the new velocity. The aura amplifier
     * is attack damage times 3, or times 2 for summoned manglers, rounded and clamped to 0..255.
     * With the base 1.0 that gives 3 or 2, lasting 20 ticks.
     */
    public void boost(LivingEntity target) {
        if (level().isClientSide() || !isAlive() || attackCooldown > 0 || !target.isAlive() || target.level() != level()) return;
        combatDimension = level().dimension().identifier().toString();
        attackCooldown = ManglerCombatConfig.BOOST_COOLDOWN.get(); entityData.set(COOLDOWN_VISIBLE, true); entityData.set(COOLDOWN_AMBIENT, false); setAnimation("boost");
        lookAt(EntityAnchorArgument.Anchor.FEET, target.position()); yBodyRot = getYRot(); yHeadRot = getYRot();
        Vec3 look = getLookAngle(); setDeltaMovement(look.x * 2.0, -0.5, look.z * 2.0); hurtMarked = true;
        int magnitude = (int) Math.min(255L, Math.max(0L, Math.round(getAttributeValue(Attributes.ATTACK_DAMAGE) * (this instanceof SummonedManglerEntity ? 2 : 3))));
        addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 20, magnitude, false, true));
    }

    /**
     * The stun animation plays for any hit on a mangler that has not been removed, even a dying
     * one; the rest needs it alive. All of it runs before super decides whether the damage lands,
     * so a hit that super rejects still stuns.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!level().isClientSide() && !isRemoved()) { setAnimation("stunned"); ThermalShockReforged.LOGGER.debug("Mangler hurt animation triggered: entity={}, summoned={}, alive={}", getUUID(), this instanceof SummonedManglerEntity, isAlive()); }
        if (!level().isClientSide() && isAlive()) {
            combatDimension = level().dimension().identifier().toString();
            // The cooldown is replaced with 60 ticks, not extended, which can cut a longer
            // remaining cooldown short. OR-ing bit 59 adds a new stun end without dropping earlier
            // ones.
            attackCooldown = 3 * 20; stunSchedule |= 1L << (3 * 20 - 1); entityData.set(COOLDOWN_VISIBLE, true); entityData.set(COOLDOWN_AMBIENT, true);
            addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 3 * 20, 1, true, true));
            // Queues an endTick call; tick and endTick keep re-queueing while any bit remains.
            if (level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
            ThermalShockReforged.LOGGER.debug("Mangler stun armed: entity={}, summoned={}, pendingEndTickSlots={}", getUUID(), this instanceof SummonedManglerEntity, Long.bitCount(stunSchedule));
            if (!(this instanceof SummonedManglerEntity)) {
                // Plain manglers recoil opposite their facing. With no knockback resistance the
                // push is 0.6, and full resistance cancels it.
                Vec3 look = getLookAngle(); double recoil = 0.6 * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
                setDeltaMovement(-look.x * recoil, 0.0, -look.z * recoil); hurtMarked = true;
            }
        }
        // Plain manglers reject in-fire damage without calling super; summoned ones take it.
        return (this instanceof SummonedManglerEntity || !source.is(DamageTypes.IN_FIRE)) && super.hurtServer(level, source, amount);
    }

    /**
     * Server bookkeeping runs before super.tick, so the goals that run inside it see this tick's
     * cooldown.
     */
    @Override public void tick() {
        if (!level().isClientSide()) {
            // Replays the stun once after loading, now that the entity is in a level.
            if (resumeStun) { if (stunnedAnimation) setAnimation("stunned"); resumeStun = false; }
            // Arriving in a different dimension since the last combat wipes the cooldown and stun.
            // The new dimension is then recorded, so the reset happens only once.
            if (!combatDimension.isEmpty() && !combatDimension.equals(level().dimension().identifier().toString())) {
                attackCooldown = 0; stunSchedule = 0L; entityData.set(COOLDOWN_VISIBLE, false); setAnimation("empty");
                combatDimension = level().dimension().identifier().toString();
            }
            // Counts down and hides the client particles on the tick the cooldown reaches 0; a
            // 60-tick cooldown clears on the 60th call.
            if (attackCooldown > 0 && --attackCooldown == 0) entityData.set(COOLDOWN_VISIBLE, false);
            if (stunSchedule != 0L && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
        }
        super.tick();
    }

    /**
     * A mangler loaded with a pending schedule is queued straight away instead of waiting for its
     * first tick.
     */
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (stunSchedule != 0L && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }

    /**
     * Each call consumes one bit: bit 0 means a stun ends now, then the mask shifts right. A
     * single hit's bit 59 reaches bit 0 after 59 calls and completes on the 60th, clearing the
     * animation. When hits overlap, the animation stays until the last bit, because earlier
     * completions leave the mask non-zero.
     */
    @Override public void endTick(ServerLevel server) {
        if (isRemoved() || stunSchedule == 0L) return;
        // Repeats tick's dimension reset, so a queued call never advances a stun that was armed in
        // another dimension.
        if (!combatDimension.isEmpty() && !combatDimension.equals(server.dimension().identifier().toString())) {
            attackCooldown = 0; stunSchedule = 0L; entityData.set(COOLDOWN_VISIBLE, false); setAnimation("empty");
            combatDimension = server.dimension().identifier().toString(); return;
        }
        boolean completed = (stunSchedule & 1L) != 0L; stunSchedule >>>= 1;
        if (completed && stunSchedule == 0L) setAnimation("empty");
        if (stunSchedule != 0L) ServerEndTickTasks.schedule(server, getUUID());
    }

    /**
     * On the client, while the cooldown flag is set, effects are ticked by hand and particles are
     * drawn here instead of by super.
     */
    @Override protected void tickEffects() {
        if (level().isClientSide() && entityData.get(COOLDOWN_VISIBLE)) {
            boolean ambient = entityData.get(COOLDOWN_AMBIENT);
            // Any visible non-ambient effect makes the particles non-ambient, whatever
            // COOLDOWN_AMBIENT says.
            for (MobEffectInstance effect : new ArrayList<>(getActiveEffects())) { effect.tickClient(); if (effect.isVisible() && !effect.isAmbient()) ambient = false; }
            // The chance of emitting per tick is 1 in 15 when invisible, otherwise 1 in 2. Ambient
            // cuts it by a further 1 in 5, giving 1 in 10 for a visible ambient mangler.
            boolean emit = isInvisible() ? random.nextInt(15) == 0 : random.nextBoolean();
            if (ambient) emit &= random.nextInt(5) == 0;
            if (emit) LegacyEffectParticles.emit(this, -1, 2, null, ambient);
        } else super.tickEffects();
    }

    @Override public SoundEvent getAmbientSound() { return SoundEvents.VEX_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VEX_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VEX_DEATH; }
    @Override public boolean causeFallDamage(double distance, float multiplier, DamageSource source) { return false; }
    @Override protected void checkFallDamage(double distance, boolean ground, BlockState state, BlockPos pos) {}
    /**
     * Gravity is always off: every call is forced to true, and aiStep reasserts it each step.
     */
    @Override public void setNoGravity(boolean ignored) { super.setNoGravity(true); }
    @Override public void aiStep() { super.aiStep(); setNoGravity(true); }

    /**
     * Saves the raw stun bit mask and the animation flag. The two client flags are saved as well,
     * so particles resume after a reload.
     */
    @Override public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output); output.putString("Texture", texture());
        output.putInt("AttackCooldown", attackCooldown); output.putLong("StunEndSchedule", stunSchedule); output.putBoolean("StunAnimation", stunnedAnimation);
        output.putString("CombatDimension", combatDimension);
        output.putBoolean("CooldownVisible", entityData.get(COOLDOWN_VISIBLE)); output.putBoolean("CooldownAmbient", entityData.get(COOLDOWN_AMBIENT));
    }

    @Override public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Texture is set only if the key exists; otherwise the subclass default stays.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
        attackCooldown = Math.max(0, input.getIntOr("AttackCooldown", 0));
        // Older saves hold a tick count, clamped to 0..60 and turned into a single bit. For
        // example, 20 remaining ticks becomes bit 19 and ends on the 20th endTick call. A saved
        // mask is cut to its low 60 bits, the 15 hex digits of the mask.
        int legacyRemaining = Math.clamp(input.getIntOr("StunRemaining", 0), 0, 60);
        stunSchedule = input.read("StunEndSchedule", Codec.PASSTHROUGH).isPresent()
                ? input.getLongOr("StunEndSchedule", 0L) & 0xFFFFFFFFFFFFFFFL
                : legacyRemaining > 0 ? 1L << (legacyRemaining - 1) : 0L;
        // Without a saved flag, any pending stun counts as stunned.
        stunnedAnimation = input.read("StunAnimation", Codec.PASSTHROUGH).isPresent()
                ? input.getBooleanOr("StunAnimation", false) : stunSchedule != 0L;
        combatDimension = input.getStringOr("CombatDimension", "");
        // The visible flag comes back only with a running cooldown, so a saved flag with no
        // cooldown left cannot keep the particles on.
        entityData.set(COOLDOWN_VISIBLE, attackCooldown > 0 && input.getBooleanOr("CooldownVisible", false));
        entityData.set(COOLDOWN_AMBIENT, input.getBooleanOr("CooldownAmbient", false)); resumeStun = stunnedAnimation;
    }

    /**
     * The procedure controller's state handler always returns STOP, so it plays only animations
     * triggered through setAnimation. The movement controller yields while one of those plays;
     * otherwise it loops chaseloop when aggressive and moving, else idle.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<ManglerEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("boost", RawAnimation.begin().thenPlay("boost"))
                .triggerableAnim("stunned", RawAnimation.begin().thenPlay("stunned"))
                .triggerableAnim("chase", RawAnimation.begin().thenPlay("chase"))
                .triggerableAnim("chaseloop", RawAnimation.begin().thenPlay("chaseloop"));
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop(isAggressive() && state.isMoving() ? "chaseloop" : "idle"))));
        controllers.add(procedure);
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
