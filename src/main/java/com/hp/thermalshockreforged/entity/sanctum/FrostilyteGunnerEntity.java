/*
 * A hostile, non-despawning GeckoLib mob that fires volleys through GunnerVolleyEntity and uses
 * stray sounds. beginAttack starts a volley, a 60-tick attack cooldown and a 29-tick movement
 * lock; baseTick counts both down on the server, and syncMovementLock turns the lock into a speed
 * modifier. On death, experience is held back by dropExperience and released by tickDeath once the
 * 20-tick death animation has run. A synced texture name and two animation controllers, one for
 * triggered clips and one for looping movement, decide how the mob looks.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class FrostilyteGunnerEntity extends Monster implements GeoEntity {
    /**
     * Texture name kept in synced entity data so clients can read it through texture(); defaults
     * to gunner_a.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            FrostilyteGunnerEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private int cooldown;
    /**
     * Ticks left during which walking speed is forced to zero, applied by syncMovementLock.
     */
    private int movementLock;
    /**
     * Set by dropExperience and cleared once tickDeath has actually dropped the experience, so
     * experience is released only once.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public FrostilyteGunnerEntity(EntityType<? extends FrostilyteGunnerEntity> type, Level level) {
        super(type, level);
        this.xpReward = 10;
        // Together with removeWhenFarAway returning false, the gunner never despawns on its own.
        this.setPersistenceRequired();
        this.refreshDimensions();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 32)
                .add(Attributes.ARMOR, 8)
                .add(Attributes.ATTACK_DAMAGE, 5)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.ATTACK_KNOCKBACK, 0.2)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    /**
     * The call does nothing on the client, while the gunner is dead or cooling down, on itself, or
     * on a victim in another level. If the volley cannot be scheduled, no cooldown or lock is set.
     */
    public void beginAttack(LivingEntity victim) {
        if (!(level() instanceof ServerLevel server) || !isAlive() || victim == this || cooldown > 0
                || victim.level() != level()) {
            return;
        }
        if (!GunnerVolleyEntity.submit(server, this, victim)) {
            ThermalShockReforged.LOGGER.warn(
                    "Frostilyte gunner volley could not be scheduled: caster={}, target={}",
                    getUUID(), victim.getUUID());
            return;
        }
        // The lock of 29 ticks is shorter than the cooldown of 60, so the gunner walks again about
        // a second before it can fire the next volley.
        cooldown = 60;
        movementLock = 29;
        // Applied immediately rather than on the next baseTick, so the gunner stops in the same
        // tick it fires.
        syncMovementLock();
        setAnimation("attack");
        server.playSound(null, victim.blockPosition(), SoundEvents.STRAY_AMBIENT,
                SoundSource.HOSTILE, 1f, 3f);
        lookAt(EntityAnchorArgument.Anchor.EYES, victim.getEyePosition());
    }

    private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged", "gunner_movement_lock");

    /**
     * Counters only run down on the server; the speed modifier is re-synced every tick so it is
     * removed on the tick the lock reaches zero.
     */
    @Override
    public void baseTick() {
        super.baseTick();
        if (level().isClientSide()) {
            return;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        if (movementLock > 0) {
            movementLock--;
        }
        syncMovementLock();
    }

    /**
     * The -1 ADD_MULTIPLIED_TOTAL modifier multiplies the final speed by 1 + (-1) = 0. The
     * hasModifier check keeps the same modifier id from being added twice while the lock lasts.
     */
    private void syncMovementLock() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK)) {
            speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (movementLock <= 0) {
            speed.removeModifier(MOVEMENT_LOCK);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "gunner_a");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /**
     * The names empty and undefined are ignored; any other name is triggered on the procedure
     * controller, which only holds the clips registered in registerControllers.
     */
    public void setAnimation(String animation) {
        if (!"empty".equals(animation) && !"undefined".equals(animation)) {
            triggerAnim("procedure", animation);
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Hitbox is 10% larger than the type's default; the constructor calls refreshDimensions so
        // the scaled size applies at once.
        return super.getDefaultDimensions(pose).scale(1.1f);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // The melee goal only attacks while the target is within 16 blocks (256 is 16 squared),
        // which matches the follow range of 16.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack()
                        && FrostilyteGunnerEntity.this.distanceToSqr(target) <= 256.0;
            }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12f));
        // Backs away from players closer than 3 blocks, at walk speed 1 and sprint speed 1.2.
        goalSelector.addGoal(4, new AvoidEntityGoal<>(this, Player.class, 3f, 1, 1.2));
        targetSelector.addGoal(5, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        goalSelector.addGoal(8, new OpenDoorGoal(this, true));
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.STRAY_AMBIENT;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.STRAY_STEP, 0.15f, 1);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.STRAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.STRAY_DEATH;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Drowning damage is ignored; every other source goes through normal damage handling.
        return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, amount);
    }

    /**
     * Overrides the normal drop so experience is not spawned at the moment of death; only the
     * attacker's UUID is kept, and the entity is looked up again in tickDeath.
     */
    @Override
    protected void dropExperience(ServerLevel level, Entity attacker) {
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // The gunner is removed on the 20th death tick, once deathTime reaches 20.
        if (++deathTime < 20 || isRemoved()) {
            return;
        }
        remove(Entity.RemovalReason.KILLED);
        // The pending flag is cleared before dropping, so experience is dropped at most once even
        // if this path runs again.
        if (experiencePending && level() instanceof ServerLevel server) {
            experiencePending = false;
            super.dropExperience(server,
                    experienceAttacker == null ? null : server.getEntity(experienceAttacker));
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        output.putInt("GunnerCooldown", cooldown);
        output.putInt("GunnerMovementLock", movementLock);
        output.putBoolean("GunnerExperiencePending", experiencePending);
        if (experienceAttacker != null) {
            output.putString("GunnerExperienceAttacker", experienceAttacker.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is only overwritten when the key is present, so older saves keep the
        // gunner_a default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            setTexture(input.getStringOr("Texture", ""));
        }
        // Clamped to the values beginAttack sets, so an edited or corrupt save cannot produce a
        // longer cooldown or lock.
        cooldown = Math.clamp(input.getIntOr("GunnerCooldown", 0), 0, 60);
        movementLock = Math.clamp(input.getIntOr("GunnerMovementLock", 0), 0, 29);
        // The speed modifier is transient and is not saved, so a lock that was active when the
        // gunner was saved is re-applied here on the server.
        if (!level().isClientSide()) {
            syncMovementLock();
        }
        experiencePending = input.getBooleanOr("GunnerExperiencePending", false);
        experienceAttacker = input.getString("GunnerExperienceAttacker").map(UUID::fromString)
                .orElse(null);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller's own handler always returns STOP, so it only plays clips fired
        // through triggerAnim.
        LegacyAnimationController<FrostilyteGunnerEntity> procedure = new LegacyAnimationController<>(
                this, "procedure", 4, state -> PlayState.STOP);
        for (String clip : List.of("attack", "idle", "walk", "aggro")) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
            // While a triggered clip plays, the looping movement animation yields to it.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // When not aggressive, the gunner plays walk when it is moving or its limb swing is
            // beyond ±0.15, e.g. a swing of -0.2 while standing still. When aggressive and moving
            // it plays aggro, and otherwise idle.
            if (!isAggressive() && (state.isMoving() || state.getLimbSwingAmount() <= -0.15f
                    || state.getLimbSwingAmount() >= 0.15f)) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            if (isAggressive() && state.isMoving()) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("aggro"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
